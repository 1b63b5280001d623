/*
 * Static contact screen: it inflates its layout, titles the toolbar from store_title and shows the
 * up arrow, which BaseActivity turns into a back press.
 */
package in.brisara.skylight;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

/**
 * The store's contact screen, opened from the drawer's Contact item.
 */
public class StoreActivity extends BaseActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.store_title);
        setSupportActionBar(toolbar);
        // The guard keeps the screen from crashing if no support action bar is available to show
        // the up arrow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
