/*
 * Maps Section entities to the SQLite table SECTION, whose TITLE, SORT_INDEX and ICON_ID columns
 * accept NULL and whose GUID column is the integer primary key. Static createTable and dropTable
 * manage the schema, bindValues writes an entity into a prepared statement, and readKey and
 * readEntity read it back from a cursor row. The Properties ordinals, the CREATE TABLE column
 * order, the cursor offsets and the bind positions (ordinal plus one) must stay aligned. After an
 * insert, the SQLite row id becomes the entity's guid.
 */
package cz.jalmevel.template.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.jalmevel.greendao.EternalDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SECTION".
*/
public class SectionDao extends EternalDao<Section, Long> {

    public static final String TABLENAME = "SECTION";

    /**
     * Properties of entity Section.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; each ordinal equals the column's position in CREATE TABLE
         * and its cursor offset from the entity's start, and is one less than its bind index.
         */
        public final static Property Guid = new Property(0, Long.class, "guid", true, "GUID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property SortIndex = new Property(2, Integer.class, "sortIndex", false, "SORT_INDEX");
        public final static Property IconId = new Property(3, Integer.class, "iconId", false, "ICON_ID");
    };


    public SectionDao(DaoConfig config) {
        super(config);
    }
    
    public SectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the index statement too, so a repeated call with
        // ifNotExists true succeeds, while with false a second call fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SECTION' (" + //
                "'GUID' INTEGER PRIMARY KEY ," + // 0: guid
                "'TITLE' TEXT," + // 1: title
                "'SORT_INDEX' INTEGER," + // 2: sortIndex
                "'ICON_ID' INTEGER);"); // 3: iconId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SECTION_GUID ON SECTION" +
                " (GUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECTION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Section entity) {
        // Clearing first makes every null field below bind as NULL instead of keeping a value left
        // from a previous use of the statement.
        stmt.clearBindings();
 
        Long guid = entity.getGuid();
        // A null guid is left unbound, so GUID gets NULL on insert and SQLite assigns a row id,
        // which updateKeyAfterInsert copies back.
        if (guid != null) {
            stmt.bindLong(1, guid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        Integer sortIndex = entity.getSortIndex();
        if (sortIndex != null) {
            stmt.bindLong(3, sortIndex);
        }
 
        Integer iconId = entity.getIconId();
        if (iconId != null) {
            stmt.bindLong(4, iconId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Section readEntity(Cursor cursor, int offset) {
        // Argument order must match the column order; for example, with offset 2 the title is read
        // from cursor column 3.
        Section entity = new Section( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // guid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // sortIndex
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // iconId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Section entity, int offset) {
        entity.setGuid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSortIndex(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIconId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Section entity, long rowId) {
        // Because GUID is declared INTEGER PRIMARY KEY, SQLite makes it an alias for the row id,
        // so the id of the inserted row is the entity's key.
        entity.setGuid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Section entity) {
        if(entity != null) {
            return entity.getGuid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override    
    public void deleteCascade(Section entity) {
        this.delete(entity);
    }

}
