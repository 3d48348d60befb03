/*
 * Shows one settings row with a title and an icon, and can let the user pick a string value from a
 * list stored in SharedPreferences. With entries, the row shows the label of the stored value, and
 * a tap opens a single-choice dialog that saves the pick, updates the label and tells the
 * listener. Without entries, a tap only reports the key to the listener. The adapter calls
 * onViewCreated and then redraw, in that order, and redraw depends on the views found in
 * onViewCreated.
 */
package cz.jalmevel.widget.statics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.jalmevel_utils.R;

public class PreferenceWidget extends StaticWidget implements View.OnClickListener {

    private final String key;
    
    private final String defaultValue;
    
    /**
     * Display labels, paired by index with entryValues, so entries[i] is shown for the stored
     * value entryValues[i].
     */
    private final String[] entries;
    
    private final String[] entryValues;
    
    private final String title;
    
    private final Drawable icon;

    private TextView textTitle;
    
    private TextView textEntry;
    
    private ImageView imageIcon;

    private final PreferenceListener preferenceListener;
    
    private final SharedPreferences preferences;

    public PreferenceWidget(String key, String title, Drawable icon, String[] entries, String[] entryValues, String defaultValue, SharedPreferences preferences, PreferenceListener preferenceListener) {
        
        this.preferenceListener = preferenceListener;
        
        this.defaultValue = defaultValue;
        this.entries = entries;
        this.entryValues = entryValues;
        this.icon = icon;
        this.key = key;
        this.title = title;
        this.preferences = preferences;
        
    }

    /**
     * Leaves entries and preferences null, so redraw hides the entry text and onClick does nothing
     * beyond notifying the listener.
     */
    public PreferenceWidget(String key, String title, Drawable icon, PreferenceListener preferenceListener) {

        this.preferenceListener = preferenceListener;
        
        this.icon = icon;
        this.key = key;
        this.title = title;

        this.defaultValue = null;
        this.entries = null;
        this.entryValues = null;
        this.preferences = null;
        
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_preference;
    }

    @Override
    public void redraw() {
        super.redraw();
        
        textTitle.setText(title);
        imageIcon.setImageDrawable(icon);
        
        // Preferences is read only on this branch, because the short constructor sets entries and
        // preferences to null together.
        if (entries != null) {
            
            String value = preferences.getString(key, defaultValue);

            // Linear search from value to label; if no stored value matches, textEntry keeps
            // whatever text it already had.
            for (int i = 0; i < entryValues.length; ++i) {
                if (value.equals(this.entryValues[i])) {
                    textEntry.setText(entries[i]);
                    break;
                }
            }
            
        } else {
            textEntry.setVisibility(View.GONE);
        }
        
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // These lookups must run before redraw or onClick, since both use the fields without null
        // checks.
        textTitle = (TextView) view.findViewById(R.id.widget_preference_title);
        textEntry = (TextView) view.findViewById(R.id.widget_preference_entry);
        imageIcon = (ImageView) view.findViewById(R.id.widget_preference_icon);
        
        view.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        // Called on every tap, before any dialog opens, whether or not the row has entries.
        preferenceListener.onClick(key);
        
        if (entries != null) {
            
            Context context = v.getContext();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, entries);

            String value = preferences.getString(key, defaultValue);

            // Falls back to the first item: a stored "x" with entryValues {"a","b"} matches
            // nothing, so the dialog preselects index 0.
            int selection = 0;
            for (int i = 0; i < entryValues.length; ++i) {
                if (value.equals(entryValues[i])) {
                    selection = i;
                    break;
                }
            }

            new AlertDialog.Builder(v.getContext()).setTitle(title).setSingleChoiceItems(adapter, selection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The value is committed synchronously before the label and listener update;
                    // which indexes both arrays, so their lengths must match.
                    preferences.edit().putString(key, entryValues[which]).commit();
                    textEntry.setText(entries[which]);
                    preferenceListener.onSet(key, entryValues[which]);
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.cancel, null).show();

        }
    }
    
    public static interface PreferenceListener {
        public void onClick(String key);
        public void onSet(String key, String entryValue);
    }

}
