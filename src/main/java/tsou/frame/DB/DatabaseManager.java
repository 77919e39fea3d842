/*
 * Lazily created singleton that runs read-only queries for provinces, cities and areas through
 * DatabaseHelper. Cities and areas are filtered by their father column. Each query returns a live
 * Cursor, which the caller must close.
 */
package tsou.frame.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {

    private static DatabaseManager mInstance = null;
    private Context mContext = null;
    private DatabaseHelper mOpenHelper = null;

    private DatabaseManager(Context context){
        mContext = context;
        mOpenHelper = new DatabaseHelper(mContext);
    }

    /**
     * Only the context from the first call is stored. Context arguments on later calls are
     * ignored.
     */
    public static DatabaseManager getInstance(Context context){
        if(mInstance == null) {
            mInstance = new DatabaseManager(context);
        }
        return mInstance;
    }

    public  Cursor province_select() {
        SQLiteDatabase db=mOpenHelper.getReadableDatabase();
        // Returns every province row with all columns and in no specified order.
        Cursor province_select = db.query("hat_province",null, null, null, null, null, null);
        return province_select;
    }

    public  Cursor city_select(String father) {
        SQLiteDatabase db=mOpenHelper.getReadableDatabase();
        // Matches rows whose father column equals the given string exactly. A value with no match
        // gives an empty cursor.
        Cursor city_select  = db.query("hat_city", null, "father = ?",new String[]{father}, null, null, null);
        return city_select;
    }

    public  Cursor area_select(String father) {
        SQLiteDatabase db=mOpenHelper.getReadableDatabase();
        Cursor city_select  = db.query("hat_area", null, "father = ?",new String[]{father}, null, null, null);
        return city_select;
    }
}
