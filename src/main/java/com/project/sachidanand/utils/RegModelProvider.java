/*
 * Supplies a StudentReg object to its callers through getInstance.
 */
package com.project.sachidanand.utils;

import com.project.sachidanand.models.StudentReg;

public interface RegModelProvider {
    StudentReg getInstance();
}
