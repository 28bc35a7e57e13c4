package com.ellaza.android.mapbarmap.core.config;

/** Marks an enum whose constants name config entries. */
public interface IEnumType {
}
