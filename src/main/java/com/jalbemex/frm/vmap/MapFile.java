/*
 * Owns one VectorMap loaded from a floor file and the path it came from; open builds a fresh map,
 * and only a successful load marks it opened and records the path, so a later open of that same
 * path returns at once.
 */
package com.jalbemex.frm.vmap;

import java.io.File;
import java.io.IOException;

public class MapFile {
	private String mapName;
	private String floorName;
	private int version;
	private VectorMap map = null;
	private String path = null;   //地图路径
	private boolean opened = false; //是否打开
	
	public Envelope getEnvelope(){
		return map.envelope;
	}
	
	public int getStatusCode() {
		return 0;
	}
	
	public int getAngle(){
		return map.angle;
	}
	
	public VectorMap getMap(){
		return map==null?null:map;
	}
	
	public boolean isOpened(){
		return opened;
	}

	/** 打开楼层文件
	 * @param file 楼层文件名 
	 * @param mapName 地图名称 
	 * @param floorName 楼层名称
	 * @return 返回0 正常打开 
	 * @throws IOException 文件读写异常
	 */
	public int open(String file, String mapName, String floorName) throws IOException {    
		// A null file or the already-loaded path returns early, keeping the current map.
		if (file == null)
			return getStatusCode();
		else if(path!=null && file.compareTo(path) == 0)
			return getStatusCode();
		try {
			map = new VectorMap();

			if(map.load(file)) {
				opened = true;
				path = file;
			}				
			
		} catch (Exception ex) {
			// On any load failure the file is deleted before the error is rethrown.
			File f=new File(file);
			f.delete();
			ex.printStackTrace();
			throw new IOException(ex);
		}

		// The status is 0 whenever loading did not throw.
		return getStatusCode();
	}
	

	public String getPath() {
		return path;
	}

	public void close(){
		if(map!=null)
			map.clear();
	}
	
	class Node{
		public int flags;
		public int x;
		public int y;
				
		public Node(){
			flags=0;
			x=0;
			y=0;
		}
	}

}
