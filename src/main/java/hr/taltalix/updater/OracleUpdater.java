/*
 * Gives Oracle the SQL for the parameter table; the create template holds two statements split by
 * a semicolon, first the table and then the sequence for its ids.
 */
package hr.taltalix.updater;

/**
 * Oracle templates. Ids come from the sequence {0}_SEQ, made with the table.
 */
public class OracleUpdater extends AbstractUpdater {

    @Override
    protected String getSqlCreateTable() {
        return "CREATE TABLE {0} (ID NUMBER(10) NOT NULL PRIMARY KEY, NAZIV VARCHAR2(100) NOT NULL UNIQUE,"
                + " VRIJEDNOST VARCHAR2(255));CREATE SEQUENCE {0}_SEQ";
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
        // Each call draws a fresh number from the sequence, so an id is not handed out twice; DUAL
        // is the one-row table the SELECT needs.
        return "SELECT {0}_SEQ.NEXTVAL FROM DUAL";
    }
}
