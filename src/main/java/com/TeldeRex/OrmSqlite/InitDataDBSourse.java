/*
 * Installs a bundled, zip-compressed SQLite database into the app's database directory and gives
 * read access to it. InstallDatabase works on a new thread: if both the database file and
 * config.xml exist, it compares a version constant with the config's file version and re-extracts
 * the zip when the constant is higher, then, when online with a stored session key, starts a
 * remote config update whose callback notifies the listener. Otherwise it lets SQLiteOpenHelper
 * create an empty database, closes it and unpacks the raw zip through DBDialogTask. Call open
 * before the GetData overload without a database argument, because it reads mDb.
 */
package com.TeldeRex.OrmSqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.netdata.CommonFileUpdateUntility;
import com.TeldeRex.R;
import com.TeldeRex.UserManageConstantData;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public  class InitDataDBSourse {
	private		 DatabaseHelper 		mDbHelper;
	private 		 SQLiteDatabase 		mDb;
	private final Context mCtx;
	        
	/**
	 * Static, so a resource set by the two-argument constructor is shared by every instance,
	 * including ones built later with the one-argument constructor.
	 */
	private static 	 int  DBRawResource = R.raw.userinfo_db;
	
	private static final String DATABASE_NAME = "userInfo.db"; 
	/**
	 * Resolved with getDatabasePath, so the config file sits beside userInfo.db in the database
	 * directory.
	 */
	private static final String CONFIG_FILENAME = "config.xml"; //普通文件 升级文件配置
	
	public InitDataDBSourse(Context ctx,int mDBRawResource) {
		this.mCtx = ctx;
		DBRawResource = mDBRawResource;
	}
	
	public InitDataDBSourse(Context ctx) {
		this.mCtx = ctx;
		if(DBRawResource == 0)
		{
			new Exception("必须指定以zip压缩的数据库Raw文件");
		}
	}
	
	public boolean isUserDbExist()
	{
		return mCtx.getDatabasePath(DATABASE_NAME).exists();
	}
	
	public String getUserDbPath()
	{
		return mCtx.getDatabasePath(DATABASE_NAME).getPath();
	}
	
	
	public boolean isUserDbConfigExist()
	{
		return mCtx.getDatabasePath(CONFIG_FILENAME).exists();
	}
	
	public String getUserDbConfigPath()
	{
		return mCtx.getDatabasePath(CONFIG_FILENAME).getPath();
	}

	
	public void setOnDBInstalledListener(OnDBInstalledListener onDBInstalledListener) {
		this.onDBInstalledListener = onDBInstalledListener;
	}

	protected OnDBInstalledListener onDBInstalledListener;
	public static interface OnDBInstalledListener {
		void OnDBInstalled();
	}
	
	/**
	 * Returns at once. The listener fires only from the remote update callback, never after a
	 * local extraction.
	 */
	public void InstallDatabase()
	{                                          
		new Thread(new Runnable() {
			@Override
			public void run() {
				//---如果数据库文件存在  和配置也存在--
				if (isUserDbExist() && isUserDbConfigExist() ) {
					if(isUserDbConfigExist())//---配置文件存在
					{
						File fileconfig = new File(getUserDbConfigPath());
						if(fileconfig.exists())
						{
							CommonFileUpdateUntility cfu = new CommonFileUpdateUntility();
							CommonFileUpdateUntility.CommonFileVO cf = cfu.getCommonFileVO(fileconfig);
							// Example: with a constant of 3 and a config version of 2, the zip is
							// unpacked again over the existing database. Equal versions leave it
							// alone.
							if(UserManageConstantData.UserDBVersion > cf.getFileVersion())//--如果数据库文件版本高于配置文件版本  更新数据库--
							{
								DBDialogTask task = new DBDialogTask();
								task.execute(getUserDbPath());
							}
						}
					}
					// Runs whatever the version check decided. Any exception from the network
					// check or from starting the update is swallowed.
					try {
						if(isUserDbConfigExist())//---配置文件存在
						{
							boolean state = CheckInternet.getInstance(mCtx).checkInternet();
							if(state)//--如果有网络--
							{
								String mSessionkey = UserInfoShareprefrence.getInstance(mCtx).getLocalSessionKey();
								if(!TextUtils.isEmpty(mSessionkey))
								{
									CommonFileUpdateUntility cs = new CommonFileUpdateUntility(mCtx,mSessionkey,getUserDbConfigPath(), 
											 new CommonFileUpdateUntility.CommonFileUpdatedCallBack() {  
										        public void onCommonFileUpdated() {  
										            if(null != onDBInstalledListener){  
										            	onDBInstalledListener.OnDBInstalled();  
										            }  
										        }  
										    });
									cs.CheckNewCommonFileDataAsyncTask();
								}
							}
						}
						
					} catch (Exception e) {
					}
				}
				else
				{
					// Opening through the helper creates the database directory and an empty
					// version-1 file, so the extraction has a folder to write into. Both handles
					// are closed before the task overwrites the file.
					mDbHelper = new InitDataDBSourse.DatabaseHelper(mCtx);
					try {
						SQLiteDatabase  mSDBReader = mDbHelper.getReadableDatabase();
						mSDBReader.close();
						close();
						DBDialogTask task = new DBDialogTask();
						task.execute(getUserDbPath());
					} catch (SQLiteException e) {
						
					}
				}
			}
		}).start();
   }
	
	
	
	
	
	/**
	 * onCreate and onUpgrade are empty. The helper only opens the file at version 1, and the
	 * tables come from the extracted zip.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper
	{
		//SQLiteOpenHelper用于 管理数据库创建和版本管理
		//它是一个抽象类，必须继承它并实现 onCreate() 和  onUpgrade()
		//的方法
		public DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			 
					
		}
					
	}
	
	
	/**
	 *  open 打开数据库
	 * @throws SQLException
	 */
	public InitDataDBSourse open() throws SQLException 
	{
		// Creates the helper lazily and reopens mDb when it is null or was closed, so repeated
		// calls reuse one readable handle.
		if(mDbHelper == null)
		{
			mDbHelper = new InitDataDBSourse.DatabaseHelper(mCtx);
		}
		if(mDb == null)
		    mDb = mDbHelper.getReadableDatabase();

		if(!mDb.isOpen())
		{
			mDb = mDbHelper.getReadableDatabase();
		}
		return this;
	}
	
	/**
	 * Closing the helper also closes mDb. A later open notices this through the isOpen check and
	 * reopens it.
	 */
	public void close(){
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}
	
	
	/**
	 * Any exception, including a null mDb when open was never called, is swallowed and null is
	 * returned, so callers must check the cursor for null.
	 */
	public Cursor GetData(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy)
	{
		Cursor cs ;
		try {
			cs = mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			return cs;
		} catch (SQLiteException e) {
			
		}
		catch(Exception e)
		{
			
		}
		return null;
		
	}
	
	
	/**
	 * Same as the overload above, but queries the database the caller passes in instead of mDb.
	 */
	public Cursor GetData(SQLiteDatabase database,String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy)
	{
		Cursor cs ;
		try {
			cs = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			return cs;
		} catch (SQLiteException e) {
			
		}
		catch(Exception e)
		{
			
		}
		return null;
		
	}
	
	
	
	/**
	 * Takes the target database path as its only parameter and unpacks each zip entry into that
	 * path's parent folder, keeping the entry's relative name.
	 */
	class DBDialogTask extends AsyncTask<String, Integer, Integer>
	{
		/**
		 * Holds the uncompressed size of the last entry read and is returned as the result.
		 * ZipEntry.getSize gives -1 when the header does not record it.
		 */
		int StreamLen;
		@Override
		protected Integer doInBackground(String... params) {
			int ZIP_BUFFER = 1024;
			int count = 0;
			int readSum = 0;
			String dbpath = params[0];
	        byte data[] = new byte[ZIP_BUFFER];
			try {
				OutputStream dest = null;
				InputStream zis = mCtx.getResources().openRawResource(DBRawResource);
				File dbfile = new File(dbpath);
				String dbpnatpath = dbfile.getParent();
				
				//ZipInputStream 可以直接读取zip压缩文件
				ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(zis));
				try {
				ZipEntry entry; 
				//遍历zip压缩文件中的所有entry（每个entry可以认为是一个文件或文件夹）
				while ((entry = zipStream.getNextEntry()) != null) 
				{
					// Reads only the current entry: read returns -1 at the end of this entry, not
					// at the end of the archive.
					BufferedInputStream bis = new BufferedInputStream(zipStream);
					StreamLen = (int) entry.getSize();
					String filepath = dbpnatpath+File.separator+entry.getName();
					// Example: db path dir/databases/userInfo.db with entry userInfo.db gives
					// filepath dir/databases/userInfo.db, and the folder made is dir/databases.
					File filedir = new File(filepath.substring(0, filepath.lastIndexOf('/')));
					if(!filedir.exists())
						filedir.mkdirs();
					File checkDir = new File(filepath);
					// A directory entry such as sub/ was already created by mkdirs above, so only
					// file entries are written.
					if(!checkDir.isDirectory())//如果是文件 写入内容
					{
					    dest = new FileOutputStream(filepath);
					    try {
					    while ((count = bis.read(data)) != -1) 
						{
							dest.write(data, 0, count);
							// readSum is never reset between entries, so the published progress is
							// the running byte total for the whole archive.
							readSum +=count;
							publishProgress(readSum);
						}
					    dest.flush(); 
					    } finally {
					    dest.close();  
					    }
					}
				}
				} finally {
					zipStream.close();
				}
				
				
			} catch (IOException ioException) 
			{
				// After an IO error the task stops, keeps any partly written file and still
				// returns the last entry size.
				ioException.printStackTrace();
			}
			return StreamLen;
		}
		
	}


	public SQLiteDatabase getmDb() {
		return mDb;
	}

	public void setmDb(SQLiteDatabase mDb) {
		this.mDb = mDb;
	}
	
	
}
