package com.cytavel.hiubt;

import java.util.LinkedHashMap;

/** Properties added to every event reported after HiUBT.addGlobalProperties. */
public class UBTExtraGlobalProperties extends LinkedHashMap<String, String> {
}
