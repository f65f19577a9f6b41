/*
 * Gives HSQLDB the SQL that makes the parameter table and reads, seeds and updates its VERZIJA
 * row, which starts at '0'.
 */
package hr.taltalix.updater;

/**
 * HSQLDB templates. The parameter table keeps named values; the version is the row VERZIJA.
 */
public class HypersonicUpdater extends AbstractUpdater {

    @Override
    protected String getSqlCreateTable() {
        return "CREATE TABLE {0} (ID INTEGER NOT NULL PRIMARY KEY, NAZIV VARCHAR(100) NOT NULL UNIQUE,"
                + " VRIJEDNOST VARCHAR(255))";
    }

    @Override
    protected String getSqlFindDbaseVersion() {
        return "SELECT VRIJEDNOST FROM {0} WHERE NAZIV = ''VERZIJA''";
    }

    @Override
    protected String getSqlInsertFirstVersion() {
        return "INSERT INTO {0} (ID, NAZIV, VRIJEDNOST) VALUES ({1}, ''VERZIJA'', ''0'')";
    }

    @Override
    protected String getSqlUpdateVersion() {
        return "UPDATE {0} SET VRIJEDNOST = ? WHERE NAZIV = ''VERZIJA''";
    }

    @Override
    protected String getSqlNextId() {
        // MAX(ID) is NULL on an empty table and COALESCE turns that into 0, so the first row gets
        // id 1; with ids 1 and 3 present it gives 4.
        return "SELECT COALESCE(MAX(ID), 0) + 1 FROM {0}";
    }
}
