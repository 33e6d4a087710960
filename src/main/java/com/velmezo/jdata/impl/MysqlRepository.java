/*
 * Wraps one JDBC Connection to create and list MySQL databases, run statements with bound
 * parameters and send batches of SQL. createDatabase, execute and insert share the
 * preparedStatement field: each closes the previous statement before it prepares its own. A result
 * left open by execute must therefore be read before the next of these calls. listDatabases uses
 * its own local statement instead. close releases the connection, after which the other methods
 * fail.
 */
package com.velmezo.jdata.impl;

import com.velmezo.jdata.DataBaseRepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

/**
 *
 * @desc 数据库操作拓展
 */
@Slf4j
@Data
public class MysqlRepository implements DataBaseRepository {

    /**
     * Every operation runs on this connection, and insert switches it out of auto-commit mode.
     */
    private Connection connection;

    /**
     * Each createDatabase, execute or insert call closes and replaces this statement.
     */
    private PreparedStatement preparedStatement;

    public MysqlRepository(Connection connection){
        this.connection = connection;
    }

    public boolean createDatabase(String dbName, String characterset, String collation)
            throws SQLException {
        // Each name is wrapped in backticks, so a name like my db becomes `my db`.
        final String sql = "create database "+quoteIdentifier(dbName)+
                " default character set "+quoteIdentifier(characterset)+" collate "+quoteIdentifier(collation);
        if (preparedStatement != null) {
            preparedStatement.close();
        }
        preparedStatement = getConnection().prepareStatement(sql);
        try {
            preparedStatement.executeUpdate();
            // The success message is logged at info level, but only when debug logging is enabled.
            if(log.isDebugEnabled()){
                log.info("create database sucess - sql- {}",sql);
            }
            preparedStatement.close();
            return true;
        }catch (Exception ex){
            // Errors while the statement runs are logged and returned as false, but errors while
            // it is being prepared still propagate.
            log.error("create database error. sql - {}  ",sql,ex);
            preparedStatement.close();
        }
        return false;

    }

    private static String quoteIdentifier(String name) {
        // Any backtick inside the name is doubled, so a`b becomes `a``b`, and a null name becomes
        // `null` through String.valueOf.
        return "`" + String.valueOf(name).replace("`", "``") + "`";
    }


    public List<String> listDatabases () throws Exception {
        List<String> databases = new ArrayList<String>();
        String sql = "show databases";
        // This local statement shadows the field, so listing never closes a statement left open by
        // execute.
        PreparedStatement preparedStatement = getConnection().prepareStatement(sql);
        try {
            ResultSet resultSet = preparedStatement.executeQuery();
            while(resultSet.next()){
                databases.add(resultSet.getString(1));
            }
        } finally {
            preparedStatement.close();
        }
        return databases;
    }

    public boolean execute(final String sql, Object... args) throws SQLException{
        if (preparedStatement != null) {
            preparedStatement.close();
        }
        preparedStatement = getConnection().prepareStatement(sql);
        // Parameters are bound by 1-based index as their toString text, so a null argument throws
        // NullPointerException.
        for(int i=0; i<args.length; i++){
            preparedStatement.setString(i+1,args[i].toString());
        }
        // Returns true when the first result is a ResultSet, and the statement stays open in the
        // field so that result can still be read.
        return preparedStatement.execute();
    }

    // batch update sql
    public int[] insert (final List<String> sqls) throws SQLException {
        // Auto-commit stays off for later calls on this connection once the batch commits.
        getConnection().setAutoCommit(false);
        if (preparedStatement != null) {
            preparedStatement.close();
        }
        preparedStatement = getConnection().prepareStatement(" ");
        for(String sql: sqls){
            preparedStatement.addBatch(sql);
        }
        int[] result = preparedStatement.executeBatch();
        connection.commit();
        preparedStatement.close();
        return result;
    }

    public void close(){
        try {
            // Errors on closing are printed and swallowed, so close never throws.
            if (this.connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
