/*
 * Gives PostgreSQL the SQL for the parameter table, where the database fills in the id itself.
 */
package hr.taltalix.updater;

/**
 * PostgreSQL templates. The id is a serial column, so there is no next-id query.
 */
public class PostgreSqlUpdater extends AbstractUpdater {

    @Override
    protected String getSqlCreateTable() {
        return "CREATE TABLE {0} (ID SERIAL PRIMARY KEY, NAZIV VARCHAR(100) NOT NULL UNIQUE,"
                + " VRIJEDNOST VARCHAR(255))";
    }

    @Override
    protected String getSqlFindDbaseVersion() {
        return "SELECT VRIJEDNOST FROM {0} WHERE NAZIV = ''VERZIJA''";
    }

    @Override
    protected String getSqlInsertFirstVersion() {
        // No ID column and no {1} here: the SERIAL column takes its next value on insert.
        return "INSERT INTO {0} (NAZIV, VRIJEDNOST) VALUES (''VERZIJA'', ''0'')";
    }

    @Override
    protected String getSqlUpdateVersion() {
        return "UPDATE {0} SET VRIJEDNOST = ? WHERE NAZIV = ''VERZIJA''";
    }

    @Override
    protected String getSqlNextId() {
        // Null, as the insert above needs no id to be drawn first.
        return null;
    }
}
