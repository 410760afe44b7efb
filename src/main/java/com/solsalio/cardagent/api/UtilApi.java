/*
 * Declares the city lookup by name and position, and its result, which flattens the current city,
 * hot cities and all cities into one list.
 */
package com.solsalio.cardagent.api;

import android.util.Log;

import com.solsalio.cardagent.bean.FilterOptions.IdName;
import com.solsalio.cardagent.bean.RetVal;

import java.util.ArrayList;
import java.util.List;

public interface UtilApi {
	String ACTION_CITY = "ca:action_city";

	RetVal<CityInfo> city(String city, double lon, double lat);

	class CityInfo {
		public IdName City;
		public List<IdName> Hot;
		public List<IdName> all;
		private List<IdName> items;

		public List<IdName> getAll() {
			Log.d("city size:", "" + size());
			return items;
		}

		/**
		 * Builds the flat list once, on the first call: the current city first, with its Type set
		 * to -3, then Hot, then all. For example, a city, 2 hot and 10 others give 13. Later
		 * changes to the source lists are not seen.
		 */
		public int size() {
			if (items == null) {
				items = new ArrayList<>();
				if (City != null) {
					City.Type = -3;
					items.add(City);
				}

				if (Hot != null) {
					items.addAll(Hot);
				}

				if (all != null) {
					items.addAll(all);
				}
			}
			return items.size();
		}

		/**
		 * size or getAll must have run first, since only size builds items.
		 */
		public IdName get(int position) {
			return items.get(position);
		}
	}
}
