/*
 * Click listener that flips the selected state of the view it was given, whichever view was
 * clicked.
 */
package app.download.myfile;

import android.view.View;

import com.peldador.downloader.activity.peldador.myfile.MyFileListFragment;

public class MyFileSelectListener implements View.OnClickListener {

    public final View view;

    public MyFileSelectListener(MyFileListFragment fragment, View view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.setSelected(!view.isSelected());
    }
}
