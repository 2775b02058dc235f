/*
 * Reads guide records from the shared content database held by EpocketDB. Each query holds
 * EpocketDB.lockObj and takes the connection from getSQLiteDatabase. It then runs a parameterised
 * join between GuideNew and GuideID_CategoryID_R and hands the connection to
 * DBTools.closeDatabaseQuietly when done. Errors are printed and turn into a null or false result
 * rather than propagating.
 */
package com.Dordara.DBUtil.db;

import static com.Dordara.DBUtil.db.EpocketDB.TAB_GUIDENEW;
import static com.Dordara.DBUtil.db.EpocketDB.TAB_GuideID_CategoryID_R;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.DBUtil.Bean.GuideBean;
import com.Dordara.DBUtil.DBTools;
import com.obleren.epocket.app.EPocketApplicationDelegate;

public class GuideDbController {
	public static final String GuideID_CategoryID_R_CategoryID = "CategoryID";
	public static final String GuideID_CategoryID_R_GuideID = "GuideID";
	public static final String GuideNew_Audit = "Audit";
	public static final String GuideNew_Author = "Author";
	public static final String GuideNew_Creator = "Creator";
	public static final String GuideNew_EntryWord = "EntryWord";
	public static final String GuideNew_GuideName = "GuideName";
	public static final String GuideNew_GuideType = "GuideType";
	public static final String GuideNew_ID = "ID";
	public static final String GuideNew_Issue = "Issue";
	public static final String GuideNew_Journal = "Journal";
	public static final String GuideNew_Organization = "Organization";
	public static final String GuideNew_PubDate = "PubDate";
	public static final String GuideNew_PublishYear = "PublishYear";
	public static final String GuideNew_Summary = "Summary";
	public static final String GuideNew_UID = "UID";
	public static final String GuideNew_Volume = "Volume";
	public static final String GuideNew_Year = "Year";
	public static final String GuideCategory_ID = "ID";
	public static final String GuideCategory_Name = "Name";
	public static final String GuideCategory_ParentID = "ParentID";
	public static final String GuideCategory_PubDate = "PubDate";
	public static final String GuideCategory_OrderNo = "OrderNo";
	
	/**
	 * Bound to the EpocketDB singleton when the controller is created; queries only work after
	 * that instance's checkDBStatus has succeeded.
	 */
	private EpocketDB mEpocketDB = EpocketDB.getInstance();

	private static GuideDbController instance;

	public static GuideDbController getInstance() {
		if (instance == null) {
			instance = new GuideDbController(
					EPocketApplicationDelegate.getInstance());
		}
		return instance;
	}

	private GuideDbController(Context context) {
	}
	
	/**
	 * Returns null when no joined row matches or an error occurs. A guide linked to several
	 * categories yields several rows, and only the first one SQLite returns fills the bean, so
	 * CategoryID is that row's value.
	 */
	public GuideBean getGuideByID(int guideID){
        SQLiteDatabase db = null;
        GuideBean mGuide = null;
        synchronized(EpocketDB.lockObj){
            try{
                db = mEpocketDB.getSQLiteDatabase();
                String sql = "select "+ TAB_GUIDENEW+ "." 
            			+GuideNew_ID +"," + TAB_GUIDENEW + "." + GuideNew_UID+ ","
            			+TAB_GUIDENEW+ "." + GuideNew_GuideName +"," +TAB_GUIDENEW+ "." + GuideNew_PublishYear +","
            			+TAB_GUIDENEW+ "." + GuideNew_Summary +","+ TAB_GUIDENEW+ "." + GuideNew_Organization +","
            			+TAB_GUIDENEW+ "." + GuideNew_Journal +","+ TAB_GUIDENEW  + "." + GuideNew_Author +","
            			+TAB_GUIDENEW+ "." + GuideNew_Year +","+ TAB_GUIDENEW  + "." + GuideNew_Volume +","
            			+TAB_GUIDENEW+ "." + GuideNew_Issue +","+ TAB_GUIDENEW  + "." + GuideNew_GuideType +","
            			+TAB_GUIDENEW+ "." + GuideNew_Creator +","+ TAB_GUIDENEW  + "." + GuideNew_Audit +","
            			+TAB_GuideID_CategoryID_R+ "." + GuideID_CategoryID_R_CategoryID +","
            			+TAB_GUIDENEW+ "." + GuideNew_PubDate +","+ TAB_GUIDENEW  + "." + GuideNew_EntryWord 
                		+" from "+  TAB_GUIDENEW + "," + TAB_GuideID_CategoryID_R
                        +" where " + TAB_GUIDENEW + "." + GuideNew_ID +" = "+ TAB_GuideID_CategoryID_R+ "." + GuideID_CategoryID_R_GuideID 
                        +" and "+ TAB_GuideID_CategoryID_R+ "." + GuideID_CategoryID_R_GuideID + " = ?";
                // The ID is bound as a string parameter rather than written into the SQL.
                Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(guideID) });

                if (cursor != null) {
                    if(cursor.getCount() > 0 && cursor.moveToFirst()) {
                        mGuide = new GuideBean();
                        mGuide.initData(cursor);
                        
                    }
                    cursor.close();
                }
            }catch(Throwable e){
                e.printStackTrace();
            }finally{
                // Runs after every query; because getSQLiteDatabase reopens a handle that is no
                // longer open, the next query still gets a working connection.
                DBTools.closeDatabaseQuietly(db);
            }
            return mGuide;
        }
    }
	
	/**
	 * Counts the joined rows whose CategoryID equals the argument and returns true when there is
	 * at least one. For example, three guides linked to category 5 give a count of 3, so the
	 * result is true. Any error returns false.
	 */
	public boolean isExistGuideById(int id){
		synchronized(EpocketDB.lockObj){
			boolean reslut = false;
			SQLiteDatabase db = null;
			try {
				db = mEpocketDB.getSQLiteDatabase();
				String sql = "select count(1) from "+ TAB_GUIDENEW + "," + TAB_GuideID_CategoryID_R
						+ " where " + TAB_GUIDENEW + "." + GuideNew_ID +" = "+ TAB_GuideID_CategoryID_R+ "." + GuideID_CategoryID_R_GuideID 
						+" and "+ TAB_GuideID_CategoryID_R+ "." + GuideID_CategoryID_R_CategoryID + " = ?";
				Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						// SQLite names an unaliased result column after its expression text, which
						// is why the column is looked up as "count(1)".
						int count = cursor.getInt(cursor.getColumnIndex("count(1)"));
						if(count > 0){
							reslut = true;
						}else{
							reslut = false;
						}
					}
					cursor.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return reslut;
		}
	}
}
