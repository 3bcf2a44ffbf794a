/*
 * Builds a meteogram screen for a Place held in the fragment's arguments: title and subtitle text,
 * then an image fetched through the shared Volley queue from a URL built from the place's data and
 * a city that Grid picks for it. Subclasses use favoriteCoordinates to decide whether the options
 * menu exists and which latitude and longitude a saved favorite gets. The remaining favorite
 * fields are copied from the place. Factories must go through withPlace, since getPlace reads the
 * argument it sets.
 */
package pl.lanmero.meteo.view.fragments.weather;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageRequest;

import pl.lanmero.meteo.R;
import pl.lanmero.meteo.database.MeteoContract.Favorites;
import pl.lanmero.meteo.models.City;
import pl.lanmero.meteo.models.Place;
import pl.lanmero.meteo.utils.Grid;
import pl.lanmero.meteo.utils.ImageRequestQueue;
import pl.lanmero.meteo.utils.MeteogramUrlBuilder;

/**
 * A place's title, subtitle and meteogram. Where favoriteCoordinates gives a latitude and
 * longitude, the menu offers "Add to favorites".
 */
public abstract class WeatherFragment extends Fragment {

    /**
     * Stores the place under the "place" key that getPlace reads, and returns the same fragment
     * typed as the caller's subclass. Arguments survive fragment recreation, so the place does
     * too.
     */
    protected static <T extends WeatherFragment> T withPlace(T fragment, Place place) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("place", place);
        fragment.setArguments(arguments);
        return fragment;
    }

    protected Place getPlace() {
        // requireArguments throws if withPlace was never called.
        return requireArguments().getParcelable("place");
    }

    /**
     * The latitude and longitude a favorite of this place gets, or null when it can't be added.
     */
    protected double[] favoriteCoordinates() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decided once at creation. The menu, and with it the add branch below, exists only when
        // the coordinates are non-null.
        setHasOptionsMenu(favoriteCoordinates() != null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        Place place = getPlace();
        ((TextView) view.findViewById(R.id.fragment_weather_title)).setText(place.getTitle());
        ((TextView) view.findViewById(R.id.fragment_weather_subtitle)).setText(place.getSubtitle());
        ImageView image = view.findViewById(R.id.fragment_weather_image);
        TextView message = view.findViewById(R.id.fragment_weather_message);
        // The chosen city's id and province id go into the meteogram URL alongside the place's own
        // data.
        City city = Grid.cityOf(requireContext(), place);
        String url = MeteogramUrlBuilder.buildUrl(place.getMeteogramData(), city.getId(),
                city.getProvinceId());
        // Width and height limits of 0 ask Volley not to scale the bitmap down. Both callbacks run
        // on the main thread and touch the views captured above. On failure only the message text
        // changes, and the image stays empty.
        ImageRequestQueue.getInstance(requireContext()).addToRequestQueue(new ImageRequest(url,
                image::setImageBitmap, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565,
                error -> message.setText(R.string.load_error)));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_weather, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_add_favorite) {
            return super.onOptionsItemSelected(item);
        }
        Place place = getPlace();
        // This is non-null here, because the menu item exists only when favoriteCoordinates
        // returned non-null in onCreate.
        double[] coordinates = favoriteCoordinates();
        ContentValues values = new ContentValues();
        values.put(Favorites.LATITUDE, coordinates[0]);
        values.put(Favorites.LONGITUDE, coordinates[1]);
        values.put(Favorites.TITLE, place.getTitle());
        values.put(Favorites.SUBTITLE, place.getSubtitle());
        values.put(Favorites.X, place.getX());
        values.put(Favorites.Y, place.getY());
        values.put(Favorites.MAX_TEMP, place.getMaxTemp());
        values.put(Favorites.MIN_TEMP, place.getMinTemp());
        requireContext().getContentResolver().insert(Favorites.CONTENT_URI, values);
        // The toast is shown whatever insert returned.
        Toast.makeText(requireContext(), R.string.favorite_added, Toast.LENGTH_SHORT).show();
        return true;
    }
}
