/*
 * Holds the filter choices for shop lists: categories, districts and sort keys.
 */
package com.solsalio.cardagent.bean;

import java.util.List;

public class FilterOptions {

    public static class KeyValue {
        public String Key;
        public String Value;
    }
    public static class IdName {
        public int Id;
        public String Name;

        public int Type;

        public IdName() {
        }

        /**
         * Type starts equal to the id; CityInfo.size later sets it to -3 on the current city.
         */
        public IdName(int id, String name) {
            Id = id;
            Name = name;
            Type = id;
        }
    }

    public static class Options {
        public List<IdName> Category;
        public List<IdName> District;
        public List<KeyValue> OrderBy;
    }


}
