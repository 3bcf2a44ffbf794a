/*
 * Main screen built around a navigation drawer whose first three rows open fixed fragments and
 * whose later rows list favorites from the favorites content URI; the chosen fragment is swapped
 * into one container. Favorites load through an AsyncQueryHandler whose token says why the query
 * ran. Token 0 picks an initial row, token 1 restores the checked row after recreation, and token
 * 2 re-syncs the checked row after the ContentChangeObserver reports a change. favoriteId and
 * navPosition are the state these paths share, and both are saved across recreation. Drawer taps
 * switch fragments through a Handler, with a delay while the drawer closes.
 */
package pl.lanmero.meteo.ui.activities;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import pl.lanmero.meteo.R;
import pl.lanmero.meteo.database.MeteoContract;
import pl.lanmero.meteo.models.City;
import pl.lanmero.meteo.models.Favorite;
import pl.lanmero.meteo.models.Location;
import pl.lanmero.meteo.view.adapters.DrawerAdapter;
import pl.lanmero.meteo.view.dialogs.FavoriteOptionsDialog;
import pl.lanmero.meteo.view.fragments.CurrentLocationFragment;
import pl.lanmero.meteo.view.fragments.InfoFragment;
import pl.lanmero.meteo.view.fragments.LocationFragment;
import pl.lanmero.meteo.view.fragments.weather.CityWeatherFragment;
import pl.lanmero.meteo.view.fragments.weather.FavoriteWeatherFragment;
import pl.lanmero.meteo.view.fragments.weather.LocationWeatherFragment;

public class NavigationActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener,
        CurrentLocationFragment.OnCurrentLocationSelectedListener,
        LocationFragment.OnLocationSelectedListener,
        AdapterView.OnItemLongClickListener {

    private static final String TAG = NavigationActivity.class.getSimpleName();

    // Drawer adapter.
    private DrawerAdapter drawerAdapter;
    // Drawer layout.
    private DrawerLayout drawerLayout;
    // Drawer navigation menu.
    private ListView drawerList;
    // Drawer toggle button.
    private ActionBarDrawerToggle drawerToggle;
    // Query handler.
    private QueryHandler queryHandler;
    // Observes changes to the favorites table in the database.
    private ContentChangeObserver contentObserver;
    // Handler for runnable tasks execution.
    private Handler handler;
    // ID of the selected favorite.
    private int favoriteId;
    // Saves current navigation menu item position used for switching fragments.
    private int navPosition = -1;

    /**
     * Finds a fragment by its class name, which is the tag showFragment uses, so any visible
     * instance of the same class counts. For example, while one favorite is showing, a different
     * favorite's FavoriteWeatherFragment also reports as shown.
     */
    private boolean isFragmentShown(Fragment fragment) {
        String tag = fragment.getClass().getName();
        Fragment containerFragment = getSupportFragmentManager().findFragmentByTag(tag);
        return containerFragment != null && containerFragment.isVisible();
    }

    /**
     * Replacing drops whatever the container held and adds nothing to the back stack, so Back does
     * not step through earlier screens. commitAllowingStateLoss lets the commit run from posted
     * runnables even after state has been saved, at the cost that such a transaction may not be
     * restored.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_container, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Maps a drawer position to a new fragment. Positions 0 to 2 are fixed screens; any higher
     * position must hold a Favorite in the adapter, otherwise the call returns with nothing
     * changed. Choosing a favorite stores its id in favoriteId, which later token 2 queries look
     * for.
     */
    private void selectDrawerItem(int position, boolean closeDrawer) {

        Fragment targetFragment = null;

        switch (position) {
            case 0:
                targetFragment = CurrentLocationFragment.newInstance();
                break;
            case 1:
                targetFragment = LocationFragment.newInstance();
                break;
            case 2:
                targetFragment = InfoFragment.newInstance();
                break;
            default:
                Object item = drawerAdapter.getItem(position);
                if (!(item instanceof Favorite))
                    return;
                Favorite favorite = (Favorite) item;
                favoriteId = favorite.getId();
                targetFragment = FavoriteWeatherFragment.newInstance(favorite);
        }
        // The switch happens when the position is new or when no fragment of the target's class is
        // visible. Tapping the current row while its fragment is shown only closes the drawer.
        // Selecting the favorite at 5 while the one at 4 is shown passes the navPosition test,
        // even though the class check alone would report it shown.
        if (navPosition != position || !isFragmentShown(targetFragment)) {
            drawerList.setItemChecked(position, true);
            navPosition = position;
            FragmentRunnable fragmentRunnable = new FragmentRunnable(targetFragment);
            if (closeDrawer) {
                drawerLayout.closeDrawer(drawerList);
                // Nothing is posted once the activity is finishing. FragmentRunnable checks again
                // when it runs, because finishing may start during the delay.
                if (!isFinishing()) {
                    // Wait for the drawer to close before switching fragments.
                    handler.postDelayed(fragmentRunnable, 320L);
                }
            } else {
                // With no drawer to wait for, the switch is still posted rather than run now, so
                // it happens after the current message, such as onQueryComplete, returns.
                handler.post(fragmentRunnable);
            }
        } else {
            drawerLayout.closeDrawer(drawerList);
        }
    }

    @Override
    public void onCitySelected(City city) {
        // Shows the city in the container without changing navPosition or the checked drawer row.
        showFragment(CityWeatherFragment.newInstance(city));
    }

    @Override
    public void onLocationSelected(Location location) {
        // Works like onCitySelected, but for a Location; neither path goes through
        // selectDrawerItem's delay.
        showFragment(LocationWeatherFragment.newInstance(location));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; the default Back behaviour runs only when the drawer
        // is already closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerList))
            drawerLayout.closeDrawer(drawerList);
        else
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle needs configuration changes to keep its drawer indicator in step.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // Setup the app bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The null check covers a theme or layout that leaves no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Draw the system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Override values from the theme.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Handles other runnables execution.
        handler = new Handler();
        // Drawer navigation menu.
        drawerList = findViewById(R.id.drawer_list);
        // The adapter starts with no cursor; the first query result fills it in onQueryComplete.
        drawerAdapter = new DrawerAdapter(this, null, 0);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(this);
        drawerList.setOnItemLongClickListener(this);
        // Drawer layout.
        drawerLayout = findViewById(R.id.drawer_layout);
        // Drawer toggle button.
        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // The toggle receives drawer open and close events, which drive its indicator.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // Sync the toggle state once the layout is ready.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // Handles content changes to the favorites table in the database.
        queryHandler = new QueryHandler(getContentResolver());
        // Observes content changes to the favorites table in the database.
        contentObserver = new ContentChangeObserver(null);
        // Registered through the application context with descendants included, so notifications
        // on item URIs under favorites also arrive; onDestroy removes this registration. The
        // observer was built with no Handler, so onChange runs on whichever thread delivers the
        // notification. It only starts a query, whose result comes back on the thread that created
        // queryHandler.
        getApplicationContext()
                .getContentResolver()
                .registerContentObserver(MeteoContract.Favorites.CONTENT_URI,
                        true,
                        contentObserver);
        // Show the place passed by the starting intent, if any.
        if (savedInstanceState == null) {
            // processed stays false when neither action StarterActivity sets is present, as on
            // StarterActivity's repeat-launch path, which sets no action. A token 0 query then
            // picks the first favorite or row 0.
            boolean processed = false;
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if ("action_city".equals(action)) {
                    showFragment(CityWeatherFragment.newInstance(
                            intent.getParcelableExtra("extra_city")));
                    processed = true;
                } else if ("action_location".equals(action)) {
                    showFragment(LocationWeatherFragment.newInstance(
                            intent.getParcelableExtra("extra_location")));
                    processed = true;
                }
            }
            if (!processed) {
                queryHandler.startQuery(0, null, MeteoContract.Favorites.CONTENT_URI,
                        null, null, null, null);
            }
        } else {
            // The fragment itself is restored by the fragment manager. These two values and a
            // token 1 query only rebuild the drawer rows and its checked row.
            favoriteId = savedInstanceState.getInt("save_fav_id");
            navPosition = savedInstanceState.getInt("save_nav_pos");
            queryHandler.startQuery(1, null, MeteoContract.Favorites.CONTENT_URI,
                    null, null, null, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_navigation, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it, the observer, which holds a
        // reference to this activity, would keep receiving changes after destruction.
        getApplicationContext()
                .getContentResolver()
                .unregisterContentObserver(contentObserver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps take the drawer-closing path, so the fragment switch waits for the drawer to close.
        selectDrawerItem(position, true);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Handle favorite locations.
        if (position >= drawerAdapter.getFirstFavoritePosition()) {
            // Only rows at or after the first favorite whose item is a Favorite open the options
            // dialog. Returning true consumes the long press, so no click follows.
            Object item = drawerAdapter.getItem(position);
            if (item instanceof Favorite) {
                FavoriteOptionsDialog.newInstance((Favorite) item).show(getSupportFragmentManager(), "DrawerDialog");
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle sees the item first, so the home button opens or closes the drawer instead of
        // reaching the settings check.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // Syncs the toggle indicator after creation, in addition to the sync posted in onCreate.
        drawerToggle.syncState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both values are read back at the start of onCreate's restore branch.
        outState.putInt("save_fav_id", favoriteId);
        outState.putInt("save_nav_pos", navPosition);
        super.onSaveInstanceState(outState);
    }

    // Runnable for running fragment transactions outside of the handler's message queue.
    // Eliminates lags caused by drawer animations.
    private class FragmentRunnable implements Runnable {

        private Fragment fragment;

        private FragmentRunnable(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // This is checked when the posted runnable runs, because the activity may have begun
            // finishing during the delay.
            if (!isFinishing()) {
                showFragment(fragment);
            }
        }
    }

    // Handles content changes to the favorites table in the database.
    private class QueryHandler extends AsyncQueryHandler {

        public QueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Every token hands the cursor to the drawer adapter before any token-specific step.
            if (drawerAdapter != null) {
                drawerAdapter.changeCursor(cursor);
            }
            switch (token) {
                // Initialize fragment.
                case 0:
                    // If there is at least one favorite in the database, show the first one.
                    // Otherwise show the first navigation item.
                    if (cursor.getCount() > 0 && drawerAdapter != null) {
                        // The first favorite's position comes from the adapter, which has just
                        // received this cursor. With no rows, position 0 (CurrentLocationFragment)
                        // is chosen.
                        selectDrawerItem(drawerAdapter.getFirstFavoritePosition(), false);
                    } else {
                        selectDrawerItem(0, false);
                    }
                    break;
                // Restore last fragment.
                case 1:
                    // Only re-checks the saved row; the fragment is already back from saved state.
                    drawerList.setItemChecked(navPosition, true);
                    break;
                // Favorite has been added or removed.
                case 2:
                    if (drawerAdapter == null)
                        return;
                    // A favorite counts as selected when the checked row is at or after the row
                    // just before the first favorite. With the first favorite at 4, rows 3 and up
                    // pass; below that the method returns without scanning.
                    boolean isFavoriteSelected =
                            drawerList.getCheckedItemPosition() >= drawerAdapter.getFirstFavoritePosition() - 1;
                    if (!isFavoriteSelected)
                        return;
                    int position = 0;
                    boolean isRemoved = true;
                    // Counts rows until the stored favoriteId is found, so position ends as the
                    // favorite's index in this cursor. For ids 7, 3, 9 and favoriteId 9, position
                    // ends at 2. An id that never appears leaves isRemoved true after the whole
                    // cursor is read.
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        if (favoriteId == id) {
                            isRemoved = false;
                            break;
                        }
                        position++;
                    }
                    // Handle favorite removal.
                    if (isRemoved) {
                        // The selected favorite no longer exists, so its row is unchecked.
                        // navPosition is reset to -1 so the next drawer tap on any position counts
                        // as a change.
                        int current = drawerList.getCheckedItemPosition();
                        drawerList.setItemChecked(current, false);
                        navPosition = -1;
                        return;
                    }
                    // Other favorites were added or removed, shifting the rows, so the checked row
                    // moves to the first favorite position plus the found index, for example 4 + 2
                    // = 6.
                    navPosition = drawerAdapter.getFirstFavoritePosition() + position;
                    drawerList.setItemChecked(navPosition, true);
                    break;
            }
        }
    }

    // Observes changes to the favorites table in the database.
    private class ContentChangeObserver extends ContentObserver {

        public ContentChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // queryHandler is set before this observer is registered in onCreate. Each change
            // starts a token 2 query, whose result re-syncs the checked row.
            if (queryHandler != null) {
                queryHandler.startQuery(2, null, MeteoContract.Favorites.CONTENT_URI,
                        null, null, null, null);
            }
        }
    }
}
