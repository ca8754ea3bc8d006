package com.cytavel.dbbundle.table.taxi;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of {@link Address}, to build query conditions.
 */
public final class Address_Table {

    public static final Property<Long> id = new Property<>(Address.class, "id");
    public static final Property<String> addressId = new Property<>(Address.class, "addressId");
    public static final Property<String> name = new Property<>(Address.class, "name");
    public static final Property<String> address = new Property<>(Address.class, "address");
    public static final Property<Double> lat = new Property<>(Address.class, "lat");
    public static final Property<Double> lng = new Property<>(Address.class, "lng");
    public static final Property<String> adCode = new Property<>(Address.class, "adCode");
    public static final Property<String> adName = new Property<>(Address.class, "adName");
    public static final Property<String> cityCode = new Property<>(Address.class, "cityCode");
    public static final Property<String> cityName = new Property<>(Address.class, "cityName");
    public static final Property<String> poiId = new Property<>(Address.class, "poiId");
    public static final Property<Integer> type = new Property<>(Address.class, "type");
    public static final Property<String> distance = new Property<>(Address.class, "distance");

    private Address_Table() {
    }
}
