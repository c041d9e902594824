package com.jalbemex.frm.vmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

/**
 * Plain-Java stand-in for the native floor reader (libMapInterfaceSo, not shipped). It reads a
 * UTF-8 text floor file holding the values in the order VectorMap.load asks for them, so pos is
 * not needed: angle; envelope minX minY maxX maxY; point count, then x y per point; shape count,
 * then per shape: id, k, k point indices, styleId, type and, on the rest of the type's line, the
 * name (may be empty). '#' starts a comment. A missing file or value throws.
 */
public class readmap {
	private Scanner mScanner;

	public void init(String assets, String pkname) {
		try {
			mScanner = new Scanner(new File(assets), "UTF-8").useDelimiter("(\\s|#[^\\n]*)+");
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	public void closemap() { mScanner.close(); }
	public int getMapAngle() { return mScanner.nextInt(); }
	/**
	 * Each call returns the next value of the section chosen by pos, so call order matters.
	 */
	public int readmap2Int(int pos) { return mScanner.nextInt(); }
	public String readmap2Char() { return mScanner.nextLine().replaceAll("#.*", "").trim(); }
	public int readEnve(int pos) { return mScanner.nextInt(); }
	/** The text format carries no version. */
	public static int getFileVersion(String path) { return 0; }


}
