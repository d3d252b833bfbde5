/*
 * Adds suggestion keys picked by a calendar's weekday and time of day, read from the group's
 * dayOfWeek and timeOfDay objects in the suggestion-key JSON. The constructor runs both lookups at
 * once, so the keys are ready when construction returns. A missing JSON entry only prints a stack
 * trace and adds nothing.
 */
package com.rennetra.systememoji.stickerdesign.extractor;

import android.support.annotation.Nullable;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CalenderKeysExtractor extends KeyExtractor {

    private Calendar calendar;

    public CalenderKeysExtractor(Calendar calendar) {
        this("calender", calendar);
    }

    CalenderKeysExtractor(String group, @Nullable Calendar calendar) {
        super(group);

        // A null calendar falls back to Calendar.getInstance(), which is the current time in the
        // default time zone.
        this.calendar = calendar == null ? Calendar.getInstance() : calendar;

        extractDayKey();
        extractTimeKey();
    }

    void extractDayKey() {
        try {
            String path = getGroupName() + ".dayOfWeek";
            JSONObject keys = new JSONObject(getSuggestionKeyString(path));
            String key = "day" + getDayOfWeek();
            addKeys(keys.getJSONArray(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void extractTimeKey() {
        try {
            String path = getGroupName() + ".timeOfDay";
            JSONObject keys = new JSONObject(getSuggestionKeyString(path));
            String key = "time" + getTimeOfDay();
            addKeys(keys.getJSONArray(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    int getDayOfWeek() {
        // Calendar numbers Sunday as 1 through Saturday as 7, so Sunday maps to "day0" and
        // Saturday to "day6".
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    int getTimeOfDay() {
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        // Hours 15 to 23 give 2, hours 12 to 14 give 1 and all others give 0; for example 14:30
        // gives 1, 23:10 gives 2 and 09:00 gives 0.
        if (hours >= 15 && hours < 23 || (hours == 23 && minutes <= 59)) {
            return 2;
        } else if (hours >= 12 && hours < 14 || (hours == 14 && minutes <= 59)) {
            return 1;
        } else {
            return 0;
        }
    }

}
