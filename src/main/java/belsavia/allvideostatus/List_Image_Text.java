/*
 * Turns each VDTMP record into a row of the list_image_text layout. The row's name text comes from
 * the record. Its image is fetched by Picasso from the record's image address after
 * Control.url_align rewrites it.
 */
package belsavia.allvideostatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * List adapter that shows each status's image and name.
 */
public class List_Image_Text extends ArrayAdapter<VDTMP> {

    public List_Image_Text(Context context, ArrayList<VDTMP> vd_list) {
        super(context, R.layout.list_image_text, vd_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list passes one; a new row is inflated only on null.
        // attachToRoot is false because the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_image_text, parent, false);
        }
        VDTMP tmp = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(tmp.name);
        // Picasso loads in the background and sets the image later, so a recycled row may briefly
        // show its previous picture.
        Picasso.with(getContext()).load(Control.url_align(tmp.image).toString()).into((ImageView) convertView.findViewById(R.id.image));
        return convertView;
    }
}
