// Stand-in for the Flutter engine (io.flutter, com.idlefish.flutterboost), which cannot run here: method
// channels deliver calls that the app's Java/Kotlin side sends itself; a Flutter page shows its route as text.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Map;

/** Hosts a Flutter page given by the "url" extra; here it shows that route. */
public class BoostFlutterActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PARAMS = "url_param";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Flutter 页面：" + getContainerUrl());
        setContentView(text);
    }

    public String getContainerUrl() {
        String url = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
        return url == null ? "" : url;
    }

    public Map<String, Object> getContainerUrlParams() {
        Serializable s = getIntent() == null ? null : getIntent().getSerializableExtra(EXTRA_PARAMS);
        return s instanceof SerializableMap ? ((SerializableMap) s).getMap() : null;
    }

    /** The page's parameters, carried in an Intent extra. */
    public static class SerializableMap implements Serializable {
        private Map<String, Object> map;

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }
    }
}
