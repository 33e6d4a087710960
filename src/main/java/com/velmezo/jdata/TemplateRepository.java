/*
 * Declares an empty interface with no methods or constants.
 */
package com.velmezo.jdata;

public interface TemplateRepository {
}
