package com.cytavel.bundlelibrary.model;

import java.util.LinkedHashMap;

/**
 * A free-form object of the gateway: named values, kept in the order they came.
 */
public class Model extends LinkedHashMap<String, Object> {
}
