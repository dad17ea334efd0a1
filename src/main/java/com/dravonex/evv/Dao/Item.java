package com.dravonex.evv.Dao;

/**
 * Declares no members; Dao uses it only as a type argument.
 */
public class Item {
}
