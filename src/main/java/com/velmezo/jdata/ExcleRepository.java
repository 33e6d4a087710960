package com.velmezo.jdata;

/**
 *
 * @desc Exc Repository
 */
public interface ExcleRepository {

}
