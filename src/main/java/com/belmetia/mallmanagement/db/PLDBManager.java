/*
 * Keeps a local SQLite copy of group, shop and secret-group records, turning entity objects into
 * rows and rows back into entities. Each data method takes a Context, creates the PLDBHelper on
 * first use when the field is still null, opens a database through it, runs one delete-and-insert
 * batch or one query, and closes both the helper and the database before it returns, so no
 * connection is held between calls. The db and pldbHelper fields are shared by all methods and
 * overwritten on every call. Group and shop writers replace their whole table, while secret groups
 * are appended. Readers signal "nothing found" and "error" in different ways, noted on each
 * method.
 */
package com.belmetia.mallmanagement.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belmetia.mallmanagement.entity.GroupEntity;
import com.belmetia.mallmanagement.entity.SecretGroupEntity;
import com.belmetia.mallmanagement.entity.ShopEntity;

import java.util.ArrayList;

public class PLDBManager
{
    /**
     * Reassigned by every method to the database just opened and closed again at that method's
     * end, so outside a call it refers to a closed database.
     */
    private SQLiteDatabase db;
    /**
     * Built lazily from the Context of the first data call and then reused. The methods close it
     * but do not clear the field, so later calls ask the same helper object for a database again.
     */
    private PLDBHelper pldbHelper;

    /**
     * Nothing is stored here; the Context passed to each data method is the one used to build the
     * helper.
     */
    public PLDBManager(Context context)
    {
    }

    /**
     * 向群组表中添加群组（先清空原有数据）
     *
     * @param groupEntities
     */
    public void addGroups(ArrayList<GroupEntity> groupEntities,Context context)
    {
        // The helper is only created when the field is null, so the Context of later calls is not
        // used to rebuild it.
        if(pldbHelper==null)
            pldbHelper=new PLDBHelper(context);
        db=pldbHelper.getWritableDatabase();
        // The table is only touched when the open succeeded; otherwise the method goes straight to
        // the close calls.
        if(db.isOpen()){
            //清空群表
            db.delete("table_group",null,null);

            //添加最新群信息
            for(GroupEntity ge:groupEntities)
            {
                // A fresh ContentValues per entity keeps one row's values from leaking into the
                // next. The keys must match the column names that searchGroups, getGroup and
                // getAllGroup read back.
                ContentValues cv = new ContentValues();
                cv.put("gId", ge.getgId());
                cv.put("id", ge.getId());
                cv.put("name", ge.getName());
                cv.put("logo", ge.getLogo());
                cv.put("type", ge.getType());
                cv.put("groupId", ge.getGroupId());
                cv.put("lastContent", ge.getLastContent());
                cv.put("lastTime", ge.getLastTime());
                cv.put("isRead", ge.getIsRead());
                cv.put("shopCount", ge.getShopCount());
                cv.put("nonReadNum", ge.getNonReadNum());
                // SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing;
                // that result is not checked, so the loop continues with the next entity.
                db.insert("table_group", null, cv);
            }

        }

        // Closing here means every call opens the database afresh; readers and writers never share
        // an open handle.
        if(pldbHelper!=null)
            pldbHelper.close();
        if(db!=null)
            db.close();
    }

    /**
     * 向店铺表中添加店铺（先清空原有数据）
     *
     * @param shopEntities
     */
    public void addShops(ArrayList<ShopEntity> shopEntities,Context context)
    {
        if(pldbHelper==null)
            pldbHelper=new PLDBHelper(context);
        db=pldbHelper.getWritableDatabase();
        // Same full-replace order as addGroups: clear table_shop, then insert the given shops, so
        // a list of three shops leaves exactly three rows.
        if(db.isOpen()){
            //清空店铺表
            db.delete("table_shop",null,null);

            // A null list throws NullPointerException from this loop, since there is no try block
            // in this method.
            for(ShopEntity se:shopEntities)
            {
                ContentValues cv = new ContentValues();
                // These five keys are the only columns getShops reads back; shopId is read there
                // as a long.
                cv.put("shopFirstLetter", se.getShopFirstLetter());
                cv.put("shopName", se.getShopName());
                cv.put("shopId", se.getShopId());
                cv.put("pinYinName", se.getPinYinName());
                cv.put("logo", se.getLogo());
                db.insert("table_shop", null, cv);
            }

        }
        if(pldbHelper!=null)
            pldbHelper.close();
        if(db!=null)
            db.close();
    }

    /**
     * 通过关键字从本地搜所群组
     * @param searchStr
     * @param context
     * @return
     */
    public ArrayList<GroupEntity> searchGroups(String searchStr,Context context)
    {
        // Created before the query, so a search with no matches returns this empty list rather
        // than null. Null is returned only when an exception is caught.
        ArrayList<GroupEntity> list=new ArrayList<GroupEntity>();
        if(pldbHelper==null)
            pldbHelper=new PLDBHelper(context);
        db=pldbHelper.getWritableDatabase();
        Cursor cursor=null;

        try
        {
            String sql="select * from table_group where name like ?";
            // The term is passed as a bound argument wrapped in percent signs, so "mall" becomes
            // the pattern %mall% and matches any name containing it. Percent or underscore
            // characters inside searchStr still act as LIKE wildcards. A null searchStr is
            // concatenated as the text "null".
            cursor=db.rawQuery(sql,new String[]{"%" + searchStr + "%"});
            // With zero rows the loop is skipped and the empty list is returned.
            if(cursor!=null&&cursor.getCount()>0)
            {
                while (cursor.moveToNext())
                {
                    GroupEntity ge = new GroupEntity();
                    // Each column is looked up by name, so the column order of table_group does
                    // not matter. In this table id and type are read as ints, while the
                    // secret-group readers read the same names as strings.
                    int gId = cursor.getInt(cursor.getColumnIndex("gId"));
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String logo = cursor.getString(cursor.getColumnIndex("logo"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
                    String lastContent = cursor.getString(cursor.getColumnIndex("lastContent"));
                    String lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
                    int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                    int shopCount = cursor.getInt(cursor.getColumnIndex("shopCount"));
                    int nonReadNum = cursor.getInt(cursor.getColumnIndex("nonReadNum"));

                    ge.setgId(gId);
                    ge.setId(id);
                    ge.setName(name);
                    ge.setLogo(logo);
                    ge.setType(type);
                    ge.setGroupId(groupId);
                    ge.setLastContent(lastContent);
                    ge.setLastTime(lastTime);
                    ge.setIsRead(isRead);
                    ge.setShopCount(shopCount);
                    ge.setNonReadNum(nonReadNum);
                    list.add(ge);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The finally block still runs after this return, so the cursor, helper and database
            // are closed on the error path too.
            return null;
        }
        finally
        {
            if(cursor!=null)
                cursor.close();
            if(pldbHelper!=null)
                pldbHelper.close();
            if(db!=null)
                db.close();
        }
        return list;
    }


    /**
     * 向秘密群组表中添加秘密群组
     *
     * @param groupEntities
     */
    public void addSecretGroups(ArrayList<SecretGroupEntity> groupEntities,Context context)
    {
        // Unlike addGroups, no delete runs first, so every call appends rows. Calling it twice
        // with the same list stores each group twice.
        if(pldbHelper==null)
            pldbHelper=new PLDBHelper(context);
        db=pldbHelper.getWritableDatabase();
        if(db.isOpen()){
            //添加最新群信息
            for(SecretGroupEntity ge:groupEntities)
            {
                ContentValues cv = new ContentValues();
                cv.put("gId", ge.getgId());
                cv.put("id", ge.getId());
                cv.put("name", ge.getName());
                cv.put("logo", ge.getLogo());
                cv.put("type", ge.getType());
                cv.put("groupId", ge.getGroupId());
                cv.put("lastContent", ge.getLastContent());
                cv.put("lastTime", ge.getLastTime());
                cv.put("isRead", ge.getIsRead());
                cv.put("shopCount", ge.getShopCount());
                cv.put("nonReadNum", ge.getNonReadNum());
                // shopId is the extra column that only the secret-group table carries;
                // getSecretGroupEntity filters on it.
                cv.put("shopId", ge.getShopId());
                // Rows go to table_secret_group, which the two secret-group readers query by
                // groupId or by shopId.
                db.insert("table_secret_group", null, cv);
            }
        }
        if(pldbHelper!=null)
            pldbHelper.close();
        if(db!=null)
            db.close();
    }

    /**
     * 根据groupId从本地查询秘密群组表，得到要返回的组
     *
     * @param groupId
     */
    public synchronized SecretGroupEntity getSecretGroup(String groupId, Context context) 
    {
        // This method and getGroup are the only two marked synchronized, so they exclude each
        // other on this instance. The other methods can still run at the same time as either of
        // them and reassign the shared fields.
        if (pldbHelper==null) 
        {
            pldbHelper=new PLDBHelper(context);
        }
        db=pldbHelper.getWritableDatabase();
        SecretGroupEntity ge = null;
        Cursor cursor=null;
        try
        {
            // Null columns selects every column; the groupId is bound as an argument instead of
            // being spliced into SQL text.
            cursor = db.query("table_secret_group", null, "groupId = ?", new String[]{groupId}, null, null, null);
            if(cursor!=null&&cursor.getCount()>0)
            {
                // One entity is created before the loop and refilled for each row. If several rows
                // share the groupId, the values of the last row read are the ones returned.
                ge=new SecretGroupEntity();
                while (cursor.moveToNext())
                {
                    new GroupEntity();
                    int gId = cursor.getInt(cursor.getColumnIndex("gId"));
                    // Here id and type are read as strings to match the SecretGroupEntity setters,
                    // unlike the int reads used for table_group.
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String logo = cursor.getString(cursor.getColumnIndex("logo"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String tmpGroupId = cursor.getString(cursor.getColumnIndex("groupId"));
                    String lastContent = cursor.getString(cursor.getColumnIndex("lastContent"));
                    String lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
                    int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                    int shopCount = cursor.getInt(cursor.getColumnIndex("shopCount"));
                    int nonReadNum = cursor.getInt(cursor.getColumnIndex("nonReadNum"));
                    String shopId = cursor.getString(cursor.getColumnIndex("shopId"));

                    ge.setgId(gId);
                    ge.setId(id);
                    ge.setName(name);
                    ge.setLogo(logo);
                    ge.setType(type);
                    ge.setGroupId(tmpGroupId);
                    ge.setLastContent(lastContent);
                    ge.setLastTime(lastTime);
                    ge.setIsRead(isRead);
                    ge.setShopCount(shopCount);
                    ge.setNonReadNum(nonReadNum);
                    ge.setShopId(shopId);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Errors and "no matching row" both end with null, so callers cannot tell them apart.
            ge = null;
        }
        finally
        {
            if(cursor!=null)
            cursor.close();
            if(pldbHelper!=null)
            pldbHelper.close();
            if(db!=null)
                db.close();
        }
        return ge;
    }

    /**
     * 根据groupId从群组表中获取某一个群组
     *
     * @param groupId
     */
    public synchronized GroupEntity getGroup(String groupId, Context context)
    {
        if (pldbHelper==null)
        {
            pldbHelper=new PLDBHelper(context);
        }
        db=pldbHelper.getWritableDatabase();
        ArrayList<GroupEntity> list = new ArrayList<GroupEntity>();
        Cursor cursor=null;
        try
        {
            // The lookup is by the groupId column, not by gId or id; several rows can carry the
            // same groupId.
            cursor = db.query("table_group", null, "groupId = ?", new String[] { groupId }, null, null, null);

            int count = cursor.getCount();
            // The count is logged only for debugging; the rows are collected by the loop below.
            Log.i("database", "查询 count = " + count);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    GroupEntity ge = new GroupEntity();
                    int gId = cursor.getInt(cursor.getColumnIndex("gId"));
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String logo = cursor.getString(cursor.getColumnIndex("logo"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String tmpGroupId = cursor.getString(cursor.getColumnIndex("groupId"));
                    String lastContent = cursor.getString(cursor.getColumnIndex("lastContent"));
                    String lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
                    int isRead=cursor.getInt(cursor.getColumnIndex("isRead"));
                    int shopCount=cursor.getInt(cursor.getColumnIndex("shopCount"));
                    int nonReadNum=cursor.getInt(cursor.getColumnIndex("nonReadNum"));

                    ge.setgId(gId);
                    ge.setId(id);
                    ge.setName(name);
                    ge.setLogo(logo);
                    ge.setType(type);
                    ge.setGroupId(tmpGroupId);
                    ge.setLastContent(lastContent);
                    ge.setLastTime(lastTime);
                    ge.setIsRead(isRead);
                    ge.setShopCount(shopCount);
                    ge.setNonReadNum(nonReadNum);
                    list.add(ge);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if(cursor!=null)
                cursor.close();
            if(pldbHelper!=null)
                pldbHelper.close();
            if(db!=null)
                db.close();
        }
        // Only the first matching row in cursor order is returned. For example, two rows with
        // groupId "g1" give back the first one read. With no match the empty list turns into null,
        // the same result as an error.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 从店铺表中获取所有店铺，没有则返回null
     */
    public ArrayList<ShopEntity> getShops(Context context)
    {
        if(pldbHelper==null)
            pldbHelper=new PLDBHelper(context);
        db=pldbHelper.getWritableDatabase();
        ArrayList<ShopEntity> list = new ArrayList<ShopEntity>();
        Cursor cursor=null;
        try
        {
            // All columns and all rows of table_shop, with no ordering clause, so the list follows
            // whatever order SQLite returns.
            cursor = db.query("table_shop", null, null, null, null, null, null);

            int count = cursor.getCount();
            Log.i("database", "查询 count = " + count);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    ShopEntity se = new ShopEntity();
                    String shopFirstLetter = cursor.getString(cursor.getColumnIndex("shopFirstLetter"));
                    String shopName = cursor.getString(cursor.getColumnIndex("shopName"));
                    // shopId is read as a long here, while the secret-group table stores and reads
                    // its shopId as a string.
                    long shopId = cursor.getLong(cursor.getColumnIndex("shopId"));
                    String pinYinName = cursor.getString(cursor.getColumnIndex("pinYinName"));
                    String logo = cursor.getString(cursor.getColumnIndex("logo"));

                    se.setShopFirstLetter(shopFirstLetter);
                    se.setShopName(shopName);
                    se.setShopId(shopId);
                    se.setPinYinName(pinYinName);
                    se.setLogo(logo);
                    list.add(se);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if(cursor!=null)
                cursor.close();
            if(pldbHelper!=null)
                pldbHelper.close();
            if(db!=null)
                db.close();
        }

        // An empty table yields null rather than an empty list, so callers must null-check before
        // iterating. A table with any rows returns all of them.
        return list.isEmpty()?null:list;
    }


    /**
     * 从秘密群组表中根据shopId获取其所在的秘密群组的信息
     *
     * @param shopId
     * @param context
     * @return
     */
    public SecretGroupEntity getSecretGroupEntity(String shopId, Context context)
    {
        if (pldbHelper==null)
        {
            pldbHelper=new PLDBHelper(context);
        }
        db=pldbHelper.getWritableDatabase();
        SecretGroupEntity ge= null;
        Cursor cursor=null;
        try
        {
            // The lookup key is the shopId column, letting a shop find the secret group it belongs
            // to.
            cursor = db.query("table_secret_group", null, "shopId = ?", new String[]{shopId}, null, null, null);
            if(cursor!=null&&cursor.getCount()>0)
            {
                ge=new SecretGroupEntity();
                // As in getSecretGroup, one object is overwritten per row, so when several secret
                // groups list the same shopId only the last row read is returned.
                while (cursor.moveToNext())
                {
                    new GroupEntity();
                    int gId = cursor.getInt(cursor.getColumnIndex("gId"));
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String logo = cursor.getString(cursor.getColumnIndex("logo"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
                    String lastContent = cursor.getString(cursor.getColumnIndex("lastContent"));
                    String lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
                    int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                    int shopCount = cursor.getInt(cursor.getColumnIndex("shopCount"));
                    int nonReadNum = cursor.getInt(cursor.getColumnIndex("nonReadNum"));
                    // The stored shopId is read back rather than reusing the argument, so the
                    // result reflects what the row holds.
                    String shid = cursor.getString(cursor.getColumnIndex("shopId"));

                    ge.setgId(gId);
                    ge.setId(id);
                    ge.setName(name);
                    ge.setLogo(logo);
                    ge.setType(type);
                    ge.setGroupId(groupId);
                    ge.setLastContent(lastContent);
                    ge.setLastTime(lastTime);
                    ge.setIsRead(isRead);
                    ge.setShopCount(shopCount);
                    ge.setNonReadNum(nonReadNum);
                    ge.setShopId(shid);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ge=null;
        }
        finally
        {
            if(cursor!=null)
               cursor.close();
            if(pldbHelper!=null)
               pldbHelper.close();
            if(db!=null)
                db.close();
        }

        return ge;
    }



    /**
     * 查询数据库中是否有群组
     * @param context
     * @return 群组数量，出错时为-1
     */
    public int hasAnyGroup(Context context)
    {
        if (pldbHelper==null)
        {
            pldbHelper=new PLDBHelper(context);
        }
        db=pldbHelper.getWritableDatabase();
        Cursor cursor=null;
        int count=0;
        try
        {
            // Every row of table_group is fetched and counted through the cursor. For example,
            // five stored groups give 5, and an empty table gives 0.
            cursor=db.query("table_group",null,null,null,null,null,null);
            count=cursor.getCount();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // -1 marks a failure, so it differs both from 0 (no groups) and from any real count.
            count=-1;
        }
        finally
        {
           if(cursor!=null)
               cursor.close();
            if(pldbHelper!=null)
             pldbHelper.close();
            if(db!=null)
                db.close();
        }

        return count;
    }


    /**
     * 查询是否存在指定groupId的群组
     */
    public boolean isHasGroup(String groupId,Context context)
    {
        if (pldbHelper==null)
        {
            pldbHelper=new PLDBHelper(context);
        }
        db=pldbHelper.getWritableDatabase();
        Cursor cursor=null;
        try
        {
            // The query below runs on the database returned by getReadableDatabase.
            db=pldbHelper.getReadableDatabase();
           cursor=db.query("table_group",null,"groupId = ?",new String[]{groupId},null,null,null);
            int count=cursor.getCount();
            // Any count above zero means true; duplicates of the same groupId still give true.
            if(count>0)
                return true;
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(cursor!=null)
                cursor.close();
            if(pldbHelper!=null)
                pldbHelper.close();
            if(db!=null)
                db.close();
        }
        // Reached only after an exception has been caught, so an error reads the same as "not
        // found".
        return false;
    }


    /**
     * 获取所有群组，没有则返回null
     */
    public ArrayList<GroupEntity> getAllGroup(Context context)
    {
        if (pldbHelper==null)
        {
            pldbHelper=new PLDBHelper(context);
        }
        db=pldbHelper.getWritableDatabase();
        ArrayList<GroupEntity> list = new ArrayList<GroupEntity>();
        Cursor cursor=null;
        try
        {
            // Reads the whole group table with the same column mapping as searchGroups and
            // getGroup.
            cursor = db.query("table_group", null, null, null, null, null, null);

            int count = cursor.getCount();
            Log.i("database", "查询 count = " + count);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    GroupEntity ge = new GroupEntity();
                    int gId = cursor.getInt(cursor.getColumnIndex("gId"));
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String logo = cursor.getString(cursor.getColumnIndex("logo"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
                    String lastContent = cursor.getString(cursor.getColumnIndex("lastContent"));
                    String lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
                    int isRead=cursor.getInt(cursor.getColumnIndex("isRead"));
                    int shoCount=cursor.getInt(cursor.getColumnIndex("shopCount"));
                    int nonReadNum=cursor.getInt(cursor.getColumnIndex("nonReadNum"));

                    ge.setgId(gId);
                    ge.setId(id);
                    ge.setName(name);
                    ge.setLogo(logo);
                    ge.setType(type);
                    ge.setGroupId(groupId);
                    ge.setLastContent(lastContent);
                    ge.setLastTime(lastTime);
                    ge.setIsRead(isRead);
                    ge.setShopCount(shoCount);
                    ge.setNonReadNum(nonReadNum);
                    list.add(ge);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if(cursor!=null)
                cursor.close();
            if(pldbHelper!=null)
                pldbHelper.close();
            if(db!=null)
                db.close();
        }

        // As in getShops, an empty table gives null rather than an empty list, and null also means
        // an exception was caught.
        return list.isEmpty() ? null : list;
    }

    /**
     * 关闭数据库
     */
    public void closeDB()
    {
        // Closes whatever helper and database the last call left behind; after a data method has
        // run they are normally already closed.
        if(pldbHelper!=null)
            pldbHelper.close();

        if(db!=null)
        {
            db.close();
            // The helper field is cleared only inside this branch, that is, when db is not null.
            // After that the next data call builds a new helper from its own Context.
            pldbHelper=null;
        }

    }
}
