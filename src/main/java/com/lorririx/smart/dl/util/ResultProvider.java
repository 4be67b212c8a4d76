/*
 * Supplies two Results.Result values, a first and a second.
 */
package com.lorririx.smart.dl.util;

interface ResultProvider {
    Results.Result getFirstResult();
    Results.Result getSecondResult();
}
