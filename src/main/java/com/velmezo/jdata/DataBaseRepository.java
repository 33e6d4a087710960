/*
 * Declares an empty type with no methods, which MysqlRepository implements.
 */
package com.velmezo.jdata;

public interface DataBaseRepository {

}
