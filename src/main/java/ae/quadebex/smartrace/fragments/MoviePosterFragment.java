/*
 * Shows a poster thumbnail and, when it is tapped, pops a short toast with the poster title; the
 * two setters only store strings, and the title is read at tap time.
 */
package ae.quadebex.smartrace.fragments;

import ae.quadebex.smartrace.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class MoviePosterFragment extends Fragment {

    ImageView thumbnailImageView;
    private String videoPosterThumbnail;
    private String posterTitle;

    public MoviePosterFragment()
    {

    }

    /**
     * posterTitle is read only when the thumbnail is tapped, so a title set through setPosterTitle
     * after the view is built still appears in the toast.
     */
    View.OnClickListener onThumbnailClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toast.makeText(getActivity(), posterTitle, Toast.LENGTH_SHORT).show();
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_movie_poster, container, false);

        thumbnailImageView = root.findViewById(R.id.iv_thumbnail);
        // The listener is attached on each onCreateView, so a re-created view gets it again.
        thumbnailImageView.setOnClickListener(onThumbnailClicked);

        return root;
    }

    public void setPoster(String videoPosterThumbnail) {
        this.videoPosterThumbnail = videoPosterThumbnail;
    }

    public void setPosterTitle(String posterTitle) {
        this.posterTitle = posterTitle;
    }
}
