/*
 * Reads and writes three SQLite tables, Drug, Drug_Local_Items and DrugCategory, turning rows into
 * bean objects and beans back into rows. Every method holds the shared EpocketDB.lockObj monitor
 * for its whole run, takes a database handle from the EpocketDB singleton, runs its query or
 * write, and passes the handle to DBTools.closeDatabaseQuietly in a finally block. Because they
 * share that lock, calls from different threads run one at a time. Errors are caught rather than
 * thrown: reads fall back to null, false, an empty list or an empty string, and writes return -1.
 * For each table there are max-PubDate finders, existence checks by ID, and insert/update pairs,
 * so a caller can test for a row and then choose to insert or update it.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.DBUtil.Bean.DrugBean;
import com.Dordara.DBUtil.Bean.DrugCategoryBean;
import com.Dordara.DBUtil.Bean.DrugLocalBean;
import com.Dordara.DBUtil.Bean.FavBean;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.util.ExceptionUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton whose only state is the EpocketDB reference. The public constants are the
 * column names used in the ContentValues keys and the where clauses below.
 */
public class DrugDbController {
	/**
	 * Created on the first getInstance call and kept in a static field after that.
	 */
	private static DrugDbController instance;
	/**
	 * Drug_Local_Items columns. ID is the row key used by isExistDrugLocalById, getDrugLocalByID
	 * and updateDrugLocal. ItemID is matched on its own in getLocalDrugByItemID, and together with
	 * Type in getDrugLocalByItemID.
	 */
	public static final String DrugLocalItems_ID = "ID";
	
	public static final String DrugLocalItems_ItemID = "ItemID";
	public static final String DrugLocalItems_CategoryID = "CategoryID";
	public static final String DrugLocalItems_Title = "Title";
	public static final String DrugLocalItems_SubTitle = "SubTitle";
	public static final String DrugLocalItems_PubDate = "PubDate";
	public static final String DrugLocalItems_Tag = "Tag";
	public static final String DrugLocalItems_Type = "Type";
	public static final String DrugLocalItems_CharTag = "CharTag";
	
	/**
	 * Drug table columns. insertDrug and updateDrug each write all 27 of them, ID included.
	 */
	public static final String Drug_ID = "ID";
	   public static final String Drug_TradeName = "TradeName";
	   public static final String Drug_CommonName = "CommonName";
	   public static final String Drug_IsBasic = "IsBasic"; 
	   public static final String Drug_IsSportsManForbidden = "IsSportsManForbidden";
	   public static final String Drug_InsuranceType = "InsuranceType";
	   public static final String Drug_OTCType = "OTCType";
	   public static final String Drug_ClassTags = "ClassTags";
	   public static final String Drug_MainIngredients = "MainIngredients";
	   public static final String Drug_Description = "Description";
	   public static final String Drug_PharmacologicalEffects = "PharmacologicalEffects";
	   public static final String Drug_Indication = "Indication";
	   public static final String Drug_Dosage = "Dosage";
	   public static final String Drug_SideEffects = "SideEffects";
	   public static final String Drug_ContraIndication = "ContraIndication";
	   public static final String Drug_Others = "Others";
	   public static final String Drug_DrugSafetyForPregnancyAndLactation = "DrugSafetyForPregnancyAndLactation";
	   public static final String Drug_DrugSafetyForPediatricUse = "DrugSafetyForPediatricUse";
	   public static final String Drug_DrugSafetyForGeriatricUse = "DrugSafetyForGeriatricUse";
	   public static final String Drug_Interaction = "Interaction";
	   public static final String Drug_TreatmentForOverDosage = "TreatmentForOverDosage";
	   public static final String Drug_FDA = "FDA";
	   public static final String Drug_Specification = "Specification";
	   public static final String Drug_Storage = "Storage";
	   public static final String Drug_Packages = "Packages";
	   public static final String Drug_ManufacturerName = "ManufacturerName";
	   public static final String Drug_PubDate = "PubDate";
	   
	   /**
	    * DrugCategory columns. A ParentID of -1 marks a top-level category in
	    * getRootDrugCategorys, and OrderNo sets the sort order of every category list.
	    */
	   public static final String DrugCategory_ID = "ID";
	public static final String DrugCategory_Name = "Name";
	public static final String DrugCategory_OrderNo = "OrderNo";
	public static final String DrugCategory_PubDate = "PubDate";
	public static final String DrugCategory_ParentID = "ParentID";
	
	/**
	 * Source of database handles. Each method asks it for a handle and closes that handle before
	 * it returns.
	 */
	private EpocketDB epocketDB;
	
	/**
	 * Builds the instance with the application delegate as its Context. The null check runs
	 * outside lockObj.
	 */
	public static DrugDbController getInstance() {
		if (null == instance) {
			instance = new DrugDbController(EPocketApplicationDelegate.getInstance());
		}
		return instance;
	}
	
	/**
	 * The context argument is not stored or used. Only the EpocketDB singleton is kept.
	 */
	private DrugDbController(Context context) {
		epocketDB = EpocketDB.getInstance();
	}
	
	/**
	 * Binds the id as a query argument and fills a DrugBean from the first matching row through
	 * initData. Returns null when no row matches or when any step throws.
	 */
	public DrugBean getDrugById(int id) {
		synchronized (EpocketDB.lockObj) {
			DrugBean drugBean = null;
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				// The handle is taken inside the lock, so no other method of this class can use
				// the database until this call's finally block has closed it.
				sqLiteDatabase = epocketDB.getSQLiteDatabase();
				cursor = sqLiteDatabase.query("Drug", null,
						"ID = ?", new String[] { String.valueOf(id) }, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						drugBean = new DrugBean();
						drugBean.initData(cursor);
					}
					// The cursor is closed here on the normal path and then nulled, so the finally
					// block does not close it a second time. The finally check still closes it if
					// initData throws first.
					cursor.close();
					cursor = null;
				}
			} catch (Throwable ignored) {
				// Errors are reported through ExceptionUtil and then swallowed, so a caller sees a
				// failed lookup the same way as a missing row.
				ExceptionUtil.reportException(ignored);
				ignored.printStackTrace();
			} finally {
				if (cursor != null) cursor.close();
				DBTools.closeDatabaseQuietly(sqLiteDatabase);
			}
			return drugBean;
		}
	}
	
	/**
	 * An aggregate max() always returns exactly one row. On an empty table, or when every PubDate
	 * is NULL, that value is NULL, getBlob returns null, and the method returns "". Unlike most
	 * methods here, its catch block only prints the stack trace.
	 */
	public String findDrugMaxDate() {
		 synchronized (EpocketDB.lockObj) {
	         String maxPubDate = "";
	         SQLiteDatabase sqLiteDatabase = null;
	         Cursor cursor = null;
	         try {
	            sqLiteDatabase = epocketDB.getSQLiteDatabase();
	            // The alias names the result column PubDate. Without it the column would be named
	            // "max(PubDate)", getColumnIndex("PubDate") would return -1, and the read would
	            // throw.
	            String sql = "select max(PubDate) as PubDate from Drug";
	            cursor = sqLiteDatabase.rawQuery(sql, null);
	            if (cursor != null) {
	               if (cursor.getCount() > 0 && cursor.moveToFirst()) {
	            	   // The stored value is read as raw bytes and decoded by new String(byte[])
	            	   // with the platform default charset, UTF-8 on Android.
	            	   byte [] pubDate = cursor.getBlob(cursor.getColumnIndex("PubDate"));
	                  if (pubDate != null) {
	                     maxPubDate = new String(pubDate);
	                  }
	               }
	               cursor.close();
	               cursor = null;
	            }
	         } catch (Throwable ignored) {
	        	 ignored.printStackTrace();
	         } finally {
	            if (cursor != null) cursor.close();
	            DBTools.closeDatabaseQuietly(sqLiteDatabase);
	         }
	         return maxPubDate;
		 }
	}
	
	/**
	 * Writes every column from the bean, ID included, to the row whose ID equals drug.getID().
	 * Returns the number of rows changed, widened to long. That number is 0 when no such row
	 * exists, which is different from the -1 returned on an exception.
	 */
	public long updateDrug(DrugBean drug) {
       synchronized (EpocketDB.lockObj) {
          SQLiteDatabase sqLiteDatabase = null;
          try {
             sqLiteDatabase = epocketDB.getSQLiteDatabase();
             ContentValues values = new ContentValues();
             values.put(Drug_ID, drug.getID());
             values.put(Drug_TradeName, drug.getTradeName());
             values.put(Drug_CommonName, drug.getCommonName());
             values.put(Drug_IsBasic, drug.getIsBasic()); 
             values.put(Drug_IsSportsManForbidden, drug.getIsSportsManForbidden());
             values.put(Drug_InsuranceType, drug.getInsuranceType());
             values.put(Drug_OTCType, drug.getOTCType());
             values.put(Drug_ClassTags, drug.getClassTags());
             values.put(Drug_MainIngredients, drug.getMainIngredients());
             values.put(Drug_Description, drug.getDescription());
             values.put(Drug_PharmacologicalEffects, drug.getPharmacologicalEffects());
             values.put(Drug_Indication, drug.getIndication());
             values.put(Drug_Dosage, drug.getDosage());
             values.put(Drug_SideEffects, drug.getSideEffects());
             values.put(Drug_ContraIndication, drug.getContraIndication());
             values.put(Drug_Others, drug.getOthers());
             values.put(Drug_DrugSafetyForPregnancyAndLactation, drug.getDrugSafetyForPregnancyAndLactation());
             values.put(Drug_DrugSafetyForPediatricUse, drug.getDrugSafetyForPediatricUse());
             values.put(Drug_DrugSafetyForGeriatricUse, drug.getDrugSafetyForGeriatricUse());
             values.put(Drug_Interaction, drug.getInteraction());
             values.put(Drug_TreatmentForOverDosage, drug.getTreatmentForOverDosage());
             values.put(Drug_FDA, drug.getFDA());
             values.put(Drug_Specification, drug.getSpecification());
             values.put(Drug_Storage, drug.getStorage());
             values.put(Drug_Packages, drug.getPackages());
             values.put(Drug_ManufacturerName, drug.getManufacturerName());
             values.put(Drug_PubDate, drug.getPubDate());
             // The same ID is both written and matched, so a successful update never moves the row
             // to another key.
             return sqLiteDatabase.update("Drug", values, "ID = ? ", new String[] { String.valueOf(drug.getID()) });
          } catch (Throwable ignored) {
        	  ignored.printStackTrace();
          } finally {
             DBTools.closeDatabaseQuietly(sqLiteDatabase);
          }
          // Reached only after an exception is caught, because the try block returns on its normal
          // path.
          return -1;
       }
    }
	
	/**
	 * Inserts a full Drug row with the bean's own ID. SQLiteDatabase.insert returns the new row
	 * id, or -1 if the database rejects the row (for example a clash with a key constraint, if the
	 * schema has one). The catch block also returns -1, so the two failures look the same to a
	 * caller.
	 */
	public long insertDrug(DrugBean drug) {
	       synchronized (EpocketDB.lockObj) {
	          SQLiteDatabase sqLiteDatabase = null;
	          try {
	             sqLiteDatabase = epocketDB.getSQLiteDatabase();
	             ContentValues values = new ContentValues();
	             values.put(Drug_ID, drug.getID());
	             values.put(Drug_TradeName, drug.getTradeName());
	             values.put(Drug_CommonName, drug.getCommonName());
	             values.put(Drug_IsBasic, drug.getIsBasic()); 
	             values.put(Drug_IsSportsManForbidden, drug.getIsSportsManForbidden());
	             values.put(Drug_InsuranceType, drug.getInsuranceType());
	             values.put(Drug_OTCType, drug.getOTCType());
	             values.put(Drug_ClassTags, drug.getClassTags());
	             values.put(Drug_MainIngredients, drug.getMainIngredients());
	             values.put(Drug_Description, drug.getDescription());
	             values.put(Drug_PharmacologicalEffects, drug.getPharmacologicalEffects());
	             values.put(Drug_Indication, drug.getIndication());
	             values.put(Drug_Dosage, drug.getDosage());
	             values.put(Drug_SideEffects, drug.getSideEffects());
	             values.put(Drug_ContraIndication, drug.getContraIndication());
	             values.put(Drug_Others, drug.getOthers());
	             values.put(Drug_DrugSafetyForPregnancyAndLactation, drug.getDrugSafetyForPregnancyAndLactation());
	             values.put(Drug_DrugSafetyForPediatricUse, drug.getDrugSafetyForPediatricUse());
	             values.put(Drug_DrugSafetyForGeriatricUse, drug.getDrugSafetyForGeriatricUse());
	             values.put(Drug_Interaction, drug.getInteraction());
	             values.put(Drug_TreatmentForOverDosage, drug.getTreatmentForOverDosage());
	             values.put(Drug_FDA, drug.getFDA());
	             values.put(Drug_Specification, drug.getSpecification());
	             values.put(Drug_Storage, drug.getStorage());
	             values.put(Drug_Packages, drug.getPackages());
	             values.put(Drug_ManufacturerName, drug.getManufacturerName());
	             values.put(Drug_PubDate, drug.getPubDate());
	             return sqLiteDatabase.insert("Drug", null, values);
	          } catch (Throwable ignored) {
	        	  ignored.printStackTrace();
	          } finally {
	             DBTools.closeDatabaseQuietly(sqLiteDatabase);
	          }
	          return -1;
	       }
	    }
	
	/**
	 * Runs count(1) for the given ID and returns true when the count is above 0. The int is joined
	 * into the SQL text, so it always forms a plain number literal. Any error leaves the result
	 * false, which reads as "not present".
	 */
	public boolean isExistDrugById(int drugID) {
       synchronized (EpocketDB.lockObj) {
          boolean reslut = false;
          SQLiteDatabase sqLiteDatabase = null;
          Cursor cursor = null;
          try {
             sqLiteDatabase = epocketDB.getSQLiteDatabase();
             int count = 0;
             String sql = "select count(1) from Drug where " + Drug_ID + " = " + drugID;
             cursor = sqLiteDatabase.rawQuery(sql, null);
             if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                   // With no alias, SQLite names the result column by its expression text
                   // "count(1)", and that is the name looked up here.
                   count = cursor.getInt(cursor.getColumnIndex("count(1)"));
                   if (count > 0) {
                      reslut = true;
                   } else {
                      reslut = false;
                   }
                }
                cursor.close();
                cursor = null;
             }
          } catch (Throwable ignored) {
             ExceptionUtil.reportException(ignored);
             ignored.printStackTrace();
          } finally {
             if (cursor != null) cursor.close();
             DBTools.closeDatabaseQuietly(sqLiteDatabase);
          }
          return reslut;
       }
    }
	
	/**
	 * Same existence check as isExistDrugById, against the Drug_Local_Items ID column rather than
	 * ItemID.
	 */
	public boolean isExistDrugLocalById(int drugLocalID) {
       synchronized (EpocketDB.lockObj) {
          boolean reslut = false;
          SQLiteDatabase sqLiteDatabase = null;
          Cursor cursor = null;
          try {
             sqLiteDatabase = epocketDB.getSQLiteDatabase();
             int count = 0;
             String sql = "select count(1) from Drug_Local_Items where " + DrugLocalItems_ID + " = " + drugLocalID;
             cursor = sqLiteDatabase.rawQuery(sql, null);
             if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                   count = cursor.getInt(cursor.getColumnIndex("count(1)"));
                   if (count > 0) {
                      reslut = true;
                   } else {
                      reslut = false;
                   }
                }
                cursor.close();
                cursor = null;
             }
          } catch (Throwable ignored) {
             ExceptionUtil.reportException(ignored);
             ignored.printStackTrace();
          } finally {
             if (cursor != null) cursor.close();
             DBTools.closeDatabaseQuietly(sqLiteDatabase);
          }
          return reslut;
       }
    }
	
	/**
	 * Returns every item in one category, sorted by CharTag in ascending order. The distinct flag
	 * with a null column list compares whole rows, so only rows identical in every column are
	 * merged. The list is empty when nothing matches or on error.
	 */
	public List<DrugLocalBean> getDrugLocalsByCID(int categoryID) {
		synchronized (EpocketDB.lockObj) {
			List<DrugLocalBean> drugLocalBeans = new ArrayList<DrugLocalBean>();
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				sqLiteDatabase = epocketDB.getSQLiteDatabase();
				cursor = sqLiteDatabase.query(true, "Drug_Local_Items", null,
						"CategoryID = ?", new String[] { String.valueOf(categoryID) }, null, null, "CharTag", null);
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							DrugLocalBean drugLocalBean = new DrugLocalBean();
							drugLocalBean.initData(cursor);
							drugLocalBeans.add(drugLocalBean);
						} while (cursor.moveToNext());
					}
					cursor.close();
					cursor = null;
				}
			} catch (Throwable ignored) {
				ExceptionUtil.reportException(ignored);
				ignored.printStackTrace();
			} finally {
				if (cursor != null) cursor.close();
				DBTools.closeDatabaseQuietly(sqLiteDatabase);
			}
			return drugLocalBeans;
		}
	}
	
	/**
	 * One page of search results. The three UNION ALL branches match Title against the raw key,
	 * Tag against the pinyin form of the key, and Tag against the raw key. DISTINCT applies to the
	 * whole (ItemID, Title, SubTitle, Type) tuple, so a row found by several branches appears
	 * once. The page is taken with a zero-based pageIndex: pageIndex 2 and pageSize 20 give offset
	 * 40, so rows 41 to 60.
	 */
	public List<DrugLocalBean> getDrugLocalsBySearchKey(String searchKey, int pageIndex, int pageSize) {
		synchronized (EpocketDB.lockObj) {
			List<DrugLocalBean> drugLocalBeans = new ArrayList<DrugLocalBean>();
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				sqLiteDatabase = epocketDB.getSQLiteDatabase();
				// DBTools turns the key into its Hanyu Pinyin form, which is bound only to the
				// second placeholder.
				String searchKeyPY = DBTools.ChineseToHanYuPinYin(searchKey);
				String sql = "select DISTINCT(ItemID),Title,SubTitle,Type from (select '1' index_type ,ItemID,Title,SubTitle,Type from Drug_Local_Items where Title like ? "
		        		+ " UNION all select '2' index_type,ItemID,Title,SubTitle,Type from Drug_Local_Items where Tag like ?"
		        		+ " UNION all select '4' index_type,ItemID,Title,SubTitle,Type from Drug_Local_Items where Tag like ?)"
		        		+ " limit " + pageSize + " offset " + String.valueOf(pageIndex * pageSize);
				// The three arguments bind to the three placeholders in order. Each is wrapped in
				// % for a substring match, and any % or _ inside searchKey also acts as a LIKE
				// wildcard.
				cursor = sqLiteDatabase.rawQuery(sql, new String[] { "%" + searchKey + "%", "%" + searchKeyPY + "%", "%" + searchKey + "%" });
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							DrugLocalBean drugLocalBean = new DrugLocalBean();
							// Only the four selected columns exist in this cursor, so only ItemID,
							// Title, SubTitle and Type are set on each bean. initData is not used
							// here.
							drugLocalBean.setItemID(cursor.getInt(cursor.getColumnIndex(DrugLocalItems_ItemID)));
							drugLocalBean.setTitle(cursor.getString(cursor.getColumnIndex(DrugLocalItems_Title)));
							drugLocalBean.setSubTitle(cursor.getString(cursor.getColumnIndex(DrugLocalItems_SubTitle)));
							drugLocalBean.setType(cursor.getInt(cursor.getColumnIndex(DrugLocalItems_Type)));
							drugLocalBeans.add(drugLocalBean);
						} while (cursor.moveToNext());
					}
					cursor.close();
					cursor = null;
				}
			} catch (Throwable ignored) {
				ExceptionUtil.reportException(ignored);
				ignored.printStackTrace();
			} finally {
				if (cursor != null) cursor.close();
				DBTools.closeDatabaseQuietly(sqLiteDatabase);
			}
			return drugLocalBeans;
		}
	}
	
	/**
	 * Same max-PubDate lookup as findDrugMaxDate, for Drug_Local_Items, returning "" when there
	 * are no dates or on error. This one also reports the error through ExceptionUtil.
	 */
	public String findDrugLocalItemsMaxDate() {
		 synchronized (EpocketDB.lockObj) {
	         String maxPubDate = "";
	         SQLiteDatabase sqLiteDatabase = null;
	         Cursor cursor = null;
	         try {
	            sqLiteDatabase = epocketDB.getSQLiteDatabase();
	            String sql = "select max(PubDate) as PubDate from Drug_Local_Items";
	            cursor = sqLiteDatabase.rawQuery(sql, null);
	            if (cursor != null) {
	               if (cursor.getCount() > 0 && cursor.moveToFirst()) {
	            	   byte [] pubDate = cursor.getBlob(cursor.getColumnIndex("PubDate"));
	                  if (pubDate != null) {
	                     maxPubDate = new String(pubDate);
	                  }
	               }
	               cursor.close();
	               cursor = null;
	            }
	         } catch (Throwable ignored) {
	        	 ExceptionUtil.reportException(ignored);
	        	 ignored.printStackTrace();
	         } finally {
	            if (cursor != null) cursor.close();
	            DBTools.closeDatabaseQuietly(sqLiteDatabase);
	         }
	         return maxPubDate;
		 }
	}
	
	/**
	 * Looks up one Drug_Local_Items row by its ID column and fills the bean through initData.
	 * Returns null when there is no match or on error.
	 */
	public DrugLocalBean getDrugLocalByID(int id) {
		synchronized (EpocketDB.lockObj) {
			DrugLocalBean drugLocalBean = null;
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				sqLiteDatabase = epocketDB.getSQLiteDatabase();
				cursor = sqLiteDatabase.query("Drug_Local_Items", null,
						DrugLocalItems_ID + " = ? ", new String[] { String.valueOf(id) }, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						drugLocalBean = new DrugLocalBean();
						drugLocalBean.initData(cursor);
					}
					cursor.close();
					cursor = null;
				}
			} catch (Throwable ignored) {
				ExceptionUtil.reportException(ignored);
				ignored.printStackTrace();
			} finally {
				if (cursor != null) cursor.close();
				DBTools.closeDatabaseQuietly(sqLiteDatabase);
			}
			return drugLocalBean;
		}
	}
	
	/**
	 * Matches on ItemID and Type together, so the same ItemID stored under different Types
	 * resolves to separate rows. Only the first match is used.
	 */
	public DrugLocalBean getDrugLocalByItemID(int itemID, int type) {
		synchronized (EpocketDB.lockObj) {
			DrugLocalBean drugLocalBean = null;
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				sqLiteDatabase = epocketDB.getSQLiteDatabase();
				cursor = sqLiteDatabase.query("Drug_Local_Items", null,
						DrugLocalItems_ItemID + " = ? and " + DrugLocalItems_Type + " = ? ", new String[] { String.valueOf(itemID), String.valueOf(type) }, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						drugLocalBean = new DrugLocalBean();
						drugLocalBean.initData(cursor);
					}
					cursor.close();
					cursor = null;
				}
			} catch (Throwable ignored) {
				ExceptionUtil.reportException(ignored);
				ignored.printStackTrace();
			} finally {
				if (cursor != null) cursor.close();
				DBTools.closeDatabaseQuietly(sqLiteDatabase);
			}
			return drugLocalBean;
		}
	}
	
	/**
	 * Runs one query per FavBean and matches on ItemID alone, ignoring Type. The first matching
	 * row becomes a bean. Favorites with no row are skipped, so the list can be shorter than
	 * favBeans, and its order follows favBeans. An exception stops the loop and returns the beans
	 * gathered so far. A null list throws at size(), the error is caught, and the result is an
	 * empty list.
	 */
	public List<DrugLocalBean> getLocalDrugByItemID(List<FavBean> favBeans) {
       synchronized (EpocketDB.lockObj) {
          List<DrugLocalBean> drugLocalBeans = new ArrayList<DrugLocalBean>();
          SQLiteDatabase sqLiteDatabase = null;
          Cursor cursor = null;
          try {
             sqLiteDatabase = epocketDB.getSQLiteDatabase();
             for ( int i = 0; i < favBeans.size(); i++ ) {
                // The cursor is replaced on each pass and closed at the end of that pass. The
                // finally block closes the one still open if a pass fails partway.
                cursor = sqLiteDatabase.query("Drug_Local_Items", null,
                      DrugLocalItems_ItemID + " = ?", new String[] { String.valueOf(favBeans.get(i).getItemId()) }, null,
                      null, null);
                if (cursor != null) {
                   if ( cursor.getCount() > 0 && cursor.moveToFirst() ) {
                      DrugLocalBean drugLocalBean = new DrugLocalBean();
                      drugLocalBean.initData(cursor);
                      drugLocalBeans.add(drugLocalBean);
                   }
                   cursor.close();
                   cursor = null;
                }
             }
          } catch (Throwable ignored) {
             ExceptionUtil.reportException(ignored);
             ignored.printStackTrace();
          } finally {
             if (cursor != null) cursor.close();
             DBTools.closeDatabaseQuietly(sqLiteDatabase);
          }
          return drugLocalBeans;
       }
    }
	
	/**
	 * Writes every column except ID to the row whose ID equals drugLocal.getID(). Returns the
	 * number of rows changed (0 when the ID is absent) or -1 on an exception.
	 */
	public long updateDrugLocal(DrugLocalBean drugLocal) {
       synchronized (EpocketDB.lockObj) {
          SQLiteDatabase sqLiteDatabase = null;
          try {
             sqLiteDatabase = epocketDB.getSQLiteDatabase();
             ContentValues values = new ContentValues();
             values.put(DrugLocalItems_ItemID, drugLocal.getItemID());
             values.put(DrugLocalItems_CategoryID, drugLocal.getCategoryID());
             values.put(DrugLocalItems_Title, drugLocal.getTitle());
             values.put(DrugLocalItems_SubTitle, drugLocal.getSubTitle());
             values.put(DrugLocalItems_Tag, drugLocal.getTag());
             values.put(DrugLocalItems_CharTag, drugLocal.getCharTag());
             values.put(DrugLocalItems_PubDate, drugLocal.getPubDate());
             values.put(DrugLocalItems_Type, drugLocal.getType());
             return sqLiteDatabase.update("Drug_Local_Items", values, DrugLocalItems_ID + " = ? ",
                   new String[] { String.valueOf(drugLocal.getID()) });
          } catch (Throwable ignored) {
        	  ignored.printStackTrace();
          } finally {
             DBTools.closeDatabaseQuietly(sqLiteDatabase);
          }
          return -1;
       }
    }
	
	/**
	 * Unlike updateDrugLocal, this writes ID explicitly, so the stored key comes from the bean.
	 * Returns the new row id, or -1 when the database rejects the row or an exception occurs.
	 */
	public long insertDrugLocal(DrugLocalBean drugLocal) {
      synchronized (EpocketDB.lockObj) {
         SQLiteDatabase sqLiteDatabase = null;
         try {
            sqLiteDatabase = epocketDB.getSQLiteDatabase();
            ContentValues values = new ContentValues();
            values.put(DrugLocalItems_ID, drugLocal.getID());
            values.put(DrugLocalItems_ItemID, drugLocal.getItemID());
            values.put(DrugLocalItems_CategoryID, drugLocal.getCategoryID());
            values.put(DrugLocalItems_Title, drugLocal.getTitle());
            values.put(DrugLocalItems_SubTitle, drugLocal.getSubTitle());
            values.put(DrugLocalItems_Tag, drugLocal.getTag());
            values.put(DrugLocalItems_CharTag, drugLocal.getCharTag());
            values.put(DrugLocalItems_PubDate, drugLocal.getPubDate());
            values.put(DrugLocalItems_Type, drugLocal.getType());
            return sqLiteDatabase.insert("Drug_Local_Items", null, values);
         } catch (Throwable ignored) {
        	 ignored.printStackTrace();
         } finally {
            DBTools.closeDatabaseQuietly(sqLiteDatabase);
         }
         return -1;
      }
   }
	
	/**
	 * Loads the categories whose ParentID is -1, ordered by OrderNo. For each row it runs
	 * isExistNextLevelDrugCategory, so n root categories cost n+1 queries. That nested call takes
	 * lockObj again, which a Java monitor allows on the same thread, and it opens and closes its
	 * own handle through epocketDB while this cursor is still being read.
	 */
	public List<DrugCategoryBean> getRootDrugCategorys() {
		synchronized (EpocketDB.lockObj) {
			List<DrugCategoryBean> drugCategoryBeans = new ArrayList<DrugCategoryBean>();
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				sqLiteDatabase = epocketDB.getSQLiteDatabase();
				cursor = sqLiteDatabase.query("DrugCategory", null,
						DrugCategory_ParentID + " = -1 ", null, null, null,
						DrugCategory_OrderNo);
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							DrugCategoryBean bean = new DrugCategoryBean();
							final int id = cursor.getInt(cursor
									.getColumnIndex(DrugCategory_ID));
							cursor.getInt(cursor
									.getColumnIndex(DrugCategory_ParentID));
							boolean isExistNextLevel = isExistNextLevelDrugCategory(id);
							// The child flag found above goes into the bean together with the
							// current cursor row.
							bean.initData(cursor, isExistNextLevel, 0);
							drugCategoryBeans.add(bean);
						} while (cursor.moveToNext());
					}
					cursor.close();
					cursor = null;
				}
			} catch (Throwable ignored) {
				ignored.printStackTrace();
				ExceptionUtil.reportException(ignored);
			} finally {
				if (cursor != null) cursor.close();
				DBTools.closeDatabaseQuietly(sqLiteDatabase);
			}
			return drugCategoryBeans;
		}
	}
	
	/**
	 * Counts the categories whose ParentID equals ID, under the alias childCount. Returns true
	 * when at least one exists: ID 5 with children 12 and 13 gives a count of 2 and so true. A
	 * leaf category, or an error, gives false.
	 */
	public boolean isExistNextLevelDrugCategory(int ID) {
		synchronized (EpocketDB.lockObj) {
			boolean result = false;
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				sqLiteDatabase = epocketDB.getSQLiteDatabase();
				int count = 0;
				final String childCount = "childCount";
				String sql = "select count(ID) as " + childCount + " from DrugCategory where "
						+ DrugCategory_ParentID + " = ?";
				cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(ID) });
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						count = cursor.getInt(cursor.getColumnIndex(childCount));
						if (count > 0) {
							result = true;
						} else {
							result = false;
						}
					}
					cursor.close();
					cursor = null;
				}
			} catch (Throwable ignored) {
				ignored.printStackTrace();
				ExceptionUtil.reportException(ignored);
			} finally {
				if (cursor != null) cursor.close();
				DBTools.closeDatabaseQuietly(sqLiteDatabase);
			}
			return result;
		}
	}
	
	/**
	 * Existence check on DrugCategory by ID, read through the unaliased "count(1)" column. Returns
	 * false when there is no match or on error.
	 */
	public boolean isExistDrugCatagoryByID(int id) {
		synchronized (EpocketDB.lockObj) {
			boolean reslut = false;
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				sqLiteDatabase = epocketDB.getSQLiteDatabase();
				int count = 0;
				String sql = "select count(1) from DrugCategory where "
						+ DrugCategory_ID + " = " + id;
				cursor = sqLiteDatabase.rawQuery(sql, null);
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						count = cursor.getInt(cursor.getColumnIndex("count(1)"));
						if (count > 0) {
							reslut = true;
						} else {
							reslut = false;
						}
					}
					cursor.close();
					cursor = null;
				}
			} catch (Throwable ignored) {
				ignored.printStackTrace();
				ExceptionUtil.reportException(ignored);
			} finally {
				if (cursor != null) cursor.close();
				DBTools.closeDatabaseQuietly(sqLiteDatabase);
			}
			return reslut;
		}
	}
	
	/**
	 * Loads one category by ID and fills in its has-children flag with a second query. moveToFirst
	 * returns false on an empty cursor, so no getCount check is needed. Returns null when there is
	 * no match.
	 */
	public DrugCategoryBean getDrugCategoryByID(int id) {
		synchronized (EpocketDB.lockObj) {
			DrugCategoryBean drugCategoryBean = null;
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				sqLiteDatabase = epocketDB.getSQLiteDatabase();
				cursor = sqLiteDatabase.query("DrugCategory", null,
						DrugCategory_ID + " = ? ",
						new String[] { String.valueOf(id) }, null, null,
						DrugCategory_OrderNo);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						drugCategoryBean = new DrugCategoryBean();
						final int itemId = cursor.getInt(cursor
								.getColumnIndex(DrugCategory_ID));
						cursor.getInt(cursor
								.getColumnIndex(DrugCategory_ParentID));
						boolean isExistNextLevel = isExistNextLevelDrugCategory(itemId);
						drugCategoryBean.initData(cursor, isExistNextLevel, 0);
					}
					cursor.close();
					cursor = null;
				}
			} catch (Throwable ignored) {
				ignored.printStackTrace();
				ExceptionUtil.reportException(ignored);
			} finally {
				if (cursor != null) cursor.close();
				DBTools.closeDatabaseQuietly(sqLiteDatabase);
			}
			return drugCategoryBean;
		}
	}
	
	/**
	 * Loads the direct children of CategoryID, ordered by OrderNo, each with its own has-children
	 * flag. That is one extra count query per child. Returns an empty list for a leaf or on error.
	 */
	public List<DrugCategoryBean> getDrugCategorysByPID(int CategoryID) {
		synchronized (EpocketDB.lockObj) {
			List<DrugCategoryBean> drugCategoryBeans = new ArrayList<DrugCategoryBean>();
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				sqLiteDatabase = epocketDB.getSQLiteDatabase();
				cursor = sqLiteDatabase.query("DrugCategory", null,
						DrugCategory_ParentID + " = ? ",
						new String[] { String.valueOf(CategoryID) }, null,
						null, DrugCategory_OrderNo);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							DrugCategoryBean bean = new DrugCategoryBean();
							final int id = cursor.getInt(cursor
									.getColumnIndex(DrugCategory_ID));
							cursor.getInt(cursor
									.getColumnIndex(DrugCategory_ParentID));
							boolean isExistNextLevel = isExistNextLevelDrugCategory(id);
							bean.initData(cursor, isExistNextLevel, 0);
							drugCategoryBeans.add(bean);
						} while (cursor.moveToNext());
					}
					cursor.close();
					cursor = null;
				}
			} catch (Throwable ignored) {
				ignored.printStackTrace();
				ExceptionUtil.reportException(ignored);
			} finally {
				if (cursor != null) cursor.close();
				DBTools.closeDatabaseQuietly(sqLiteDatabase);
			}
			return drugCategoryBeans;
		}
	}
	
	/**
	 * Same max-PubDate lookup for DrugCategory. The column is looked up through
	 * DrugCategory_PubDate, whose value equals the "PubDate" alias in the SQL.
	 */
	public String findDrugCategoryMaxDate() {
		 synchronized (EpocketDB.lockObj) {
	         String maxPubDate = "";
	         SQLiteDatabase sqliteDatabase = null;
	         Cursor cursor = null;
	         
	         try {
	            sqliteDatabase = epocketDB.getSQLiteDatabase();
	            String sql = "select max(PubDate) as PubDate from DrugCategory";
	            cursor = sqliteDatabase.rawQuery(sql, null);
	            if (cursor != null) {
	               if (cursor.getCount() > 0 && cursor.moveToFirst()) {
	            	   byte [] pubDate = cursor.getBlob(cursor.getColumnIndex(DrugCategory_PubDate));
	                  if (pubDate != null) {
	                     maxPubDate = new String(pubDate);
	                  }
	               }
	               cursor.close();
	               cursor = null;
	            }
	         } catch (Throwable ignored) {
	        	 ignored.printStackTrace();
	             ExceptionUtil.reportException(ignored);
	         } finally {
	            if (cursor != null) cursor.close();
	            DBTools.closeDatabaseQuietly(sqliteDatabase);
	         }
	         return maxPubDate;
		 }
	}
	
	/**
	 * Inserts a category with the bean's own ID and returns the new row id. Returns -1 when the
	 * database rejects the row or an exception is caught.
	 */
	public long insertDrugCategory(final DrugCategoryBean drugCategory) {
		synchronized (EpocketDB.lockObj) {
			SQLiteDatabase sqliteDatabase = null;
			try {
				sqliteDatabase = epocketDB.getSQLiteDatabase();
				final ContentValues values = new ContentValues();
				values.put(DrugCategory_ID, drugCategory.getID());
				values.put(DrugCategory_Name, drugCategory.getName());
				values.put(DrugCategory_OrderNo, drugCategory.getOrderNo());
				values.put(DrugCategory_ParentID, drugCategory.getParentID());
				values.put(DrugCategory_PubDate, drugCategory.getPubDate());
				return sqliteDatabase.insert("DrugCategory", null, values);
			} catch (Throwable ignored) {
				ignored.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sqliteDatabase);
			}
			return -1;
		}
	}
	
	/**
	 * ID is used only in the where clause, so the row keeps its key while name, order, parent and
	 * date change. Returns the number of rows changed (0 when the ID is absent) or -1 on an
	 * exception.
	 */
	public long updateDrugCategory(DrugCategoryBean drugCategory) {
		synchronized (EpocketDB.lockObj) {
			SQLiteDatabase sqliteDatabase = null;
			try {
				sqliteDatabase = epocketDB.getSQLiteDatabase();
				final ContentValues values = new ContentValues();
				values.put(DrugCategory_Name, drugCategory.getName());
				values.put(DrugCategory_OrderNo, drugCategory.getOrderNo());
				values.put(DrugCategory_ParentID, drugCategory.getParentID());
				values.put(DrugCategory_PubDate, drugCategory.getPubDate());
				return sqliteDatabase.update("DrugCategory", values, DrugCategory_ID
						+ " = ? ", new String[] { String.valueOf(drugCategory
						.getID()) });
			} catch (Throwable ignored) {
				ignored.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sqliteDatabase);
			}
			return -1;
		}
	}
}
