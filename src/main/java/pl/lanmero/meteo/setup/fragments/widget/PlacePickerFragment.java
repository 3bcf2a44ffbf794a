/*
 * Takes a place and a widget id through its arguments and lets the user edit the title and choose
 * whether it shows. On Done it saves the widget's settings, stores the widget id, schedules the
 * hourly refresh, and only then tells the activity that setup is over.
 */
package pl.lanmero.meteo.setup.fragments.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import pl.lanmero.meteo.R;
import pl.lanmero.meteo.models.City;
import pl.lanmero.meteo.models.Place;
import pl.lanmero.meteo.scheduler.RefreshScheduler;
import pl.lanmero.meteo.utils.Grid;
import pl.lanmero.meteo.utils.Preferences;

/**
 * The widget's last setup step: its title and whether it shows. Done saves the widget's settings
 * and schedules its refresh.
 */
public class PlacePickerFragment extends Fragment {

    public interface OnSetupFinishedListener {
        void onSetupFinished();
    }

    /**
     * The place and widget id travel in the arguments Bundle, so they are restored if the fragment
     * is recreated. The place must be a concrete Parcelable subclass of Place.
     */
    public static PlacePickerFragment newInstance(Place place, int appWidgetId) {
        PlacePickerFragment fragment = new PlacePickerFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("place", place);
        arguments.putInt("app_widget_id", appWidgetId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_picker, container, false);
        Place place = requireArguments().getParcelable("place");
        int appWidgetId = requireArguments().getInt("app_widget_id");
        EditText title = view.findViewById(R.id.fragment_place_picker_title);
        CheckBox showTitle = view.findViewById(R.id.fragment_place_picker_show_title);
        title.setText(place.getTitle());
        view.findViewById(R.id.fragment_place_picker_done).setOnClickListener(v -> {
            Context context = requireContext();
            // The meteogram uses the place's own grid point and temperature range. The city and
            // province ids come from Grid.cityOf: the place itself if it is a City, otherwise the
            // nearest listed city.
            City city = Grid.cityOf(context, place);
            Preferences preferences = Preferences.getInstance(context);
            preferences.setWidget(appWidgetId, title.getText().toString(), showTitle.isChecked(),
                    city.getId(), city.getProvinceId(), place.getMeteogramData());
            preferences.setWidgetId(appWidgetId);
            // The activity is told only after the settings, the widget id and the alarm are all in
            // place.
            RefreshScheduler.schedule(context, appWidgetId);
            ((OnSetupFinishedListener) requireActivity()).onSetupFinished();
        });
        return view;
    }
}
