package com.client.talnovex;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One page of a slide pager. The page number picks which of four slide layouts is inflated into
 * the stub.
 */
public class ScreenSlidePageFragment extends Fragment {
	
	/**
	 * Indexed by page number, so the valid pages are 0 to 3. Any other number throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] SLIDES = {R.layout.slide1, R.layout.slide2, R.layout.slide3, R.layout.slide4};
    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";
    
    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;
    protected Typeface tf;
    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static Fragment create(int pageNumber) {
    	
        // The page number travels in the arguments, so it survives when the system recreates the
        // fragment.
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        
        return fragment;
    }

    public ScreenSlidePageFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	Typeface boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold_0.ttf");
    	Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light_0.ttf");
       
        ViewGroup  rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_screen_slide_page, container, false);
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.layout_stub);
        // The layout must be set before inflate, and a ViewStub can be inflated only once.
        viewStub.setLayoutResource(SLIDES[mPageNumber]);
        View view  = viewStub.inflate();
        TextView txt_slide_img = (TextView) view.findViewById(R.id.txt_slide_img);
      
        // Not every slide layout has these text views; a null result means the view is skipped.
        if(txt_slide_img!=null)
            txt_slide_img.setTypeface(boldTypeface);

        TextView txt_slide_img2 = (TextView) view.findViewById(R.id.txt_slide_img2);
      
        if(txt_slide_img2!=null)
            txt_slide_img2.setTypeface(boldTypeface);
        
        // Returns the root, since the inflated slide has replaced the stub inside it.
        return rootView;
    }

    /**
     * Returns the page number represented by this fragment object.
     */
    public int getPageNumber() {
        return mPageNumber;
    }
}
