/*
 * Shows a banner with its overlay image, a list view, two media players and a question-and-answer
 * panel, and applies host commands to them. The host drives it through the UIFragmentInterface
 * methods, which use the views found in onCreateView, so that must run first; most of them post
 * their view changes to the main thread. Taps, banner events and player events go back out through
 * mBellaInterface as commands tagged with this class name. Several callbacks use mBellaInterface
 * without a null check, so the host must assign it before events can arrive.
 */
package com.example.david.bella40.uifg;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bellaui.RaiQAListViewAdapter;
import com.example.bellaui.RaiQAListViewData;
import com.example.bellaui.UIControl;
import com.example.david.bella40.Interface.BellaFragmentInterface;
import com.example.david.bella40.Interface.UIFragmentInterface;
import com.example.david.bella40.R;
import com.example.raiadbanner.RaiAdBanner;
import com.example.raiadbanner.RaiAdBannerData;
import com.example.raiadbanner.RaiListView;
import com.example.raiadbanner.RaiListViewData;
import com.example.raiadbanner.RaiListViewInterface;
import com.example.raiadbanner.bannerItem;
import com.example.raimediaplayer.RaiMediaPlayer;
import com.example.raimediaplayer.RaiMediaPlayerInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UIFragment extends Fragment implements UIFragmentInterface,RaiListViewInterface,RaiMediaPlayerInterface
{
    /**
     * Public; the host assigns it, since nothing here does.
     */
    public BellaFragmentInterface mBellaInterface;

    ViewGroup mView;
    RaiAdBanner mBanner;
    UIControl mUIcontrol;
    RaiListView mQListView;
    ImageView Img_banneralpha;
    RaiMediaPlayer mMedQAPlayer,mMedTimePlayer;
    //問答模式顯示的版面
    ConstraintLayout mQaLayout;
    TextView mQaTextView;
    ListView mQaList;

    /**
     * Items last given to mBanner. Null sends the next UIFragmentUpdataBanner down the first-load
     * path.
     */
    ArrayList<bannerItem> mBannerItems;
    /**
     * Gates the forwarding of mode-4 player events in RaiMedPlayerMode.
     */
    boolean mUpdateMediaCount = false;
    /**
     * Checked and cleared by mode 5 in RaiMedPlayerMode, so the stop runs once per playback.
     */
    boolean mPlaying = false;


    /**
     * Picks the player that stopPlayer acts on: true means the QA player, false the time player.
     * UIFragmentHavePeople acts only when it is false.
     */
    boolean mPlayermod  = true;

    RaiQAListViewAdapter mRaiQAListViewAdapter;
    /**
     * Backing list for the QA adapter, replaced by UIFragmentQALayoutData.
     */
    List<RaiQAListViewData> mListdata = new ArrayList<RaiQAListViewData>();

    public UIFragment()
    {
    }

    //按下listview的Item時
    @Override
    public void RaiListViewInterfaceItemClickListener(int i, RaiListViewData data)
    {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = (ViewGroup) inflater.inflate(R.layout.ui_layout, container, false);

        mBanner  = mView.findViewById(R.id.rai_banner);
        mBanner.init(getActivity());

        mBanner.setOnUpdateListener(update);
        Img_banneralpha = mView.findViewById(R.id.banneralpha);

        mUIcontrol =mView.findViewById(R.id.uicontrol);

        mQListView = mView.findViewById(R.id.railistviedw);

        mMedQAPlayer = mView.findViewById(R.id.playerQAView);

        mMedTimePlayer = mView.findViewById(R.id.playerTimeView);


        mQaLayout = mView.findViewById(R.id.qa_layout);
        mQaList = mView.findViewById(R.id.qa_listview);
        mQaTextView = mView.findViewById(R.id.qa_title);

        // Row clicks from this adapter go to qaTouchEvt.
        mRaiQAListViewAdapter = new RaiQAListViewAdapter(getActivity(), mListdata);
        mRaiQAListViewAdapter.setTouchEvt(qaTouchEvt);
        mQaList.setDivider(null);
        mQaList.setAdapter(mRaiQAListViewAdapter);

        mMedTimePlayer.setActivity(getActivity());
        mMedQAPlayer.setActivity(getActivity());

        // Setting the delegates routes list clicks and player mode and button events to this
        // fragment's callbacks.
        mQListView.delegate = this;

        mMedQAPlayer.delegate = this;
        mMedTimePlayer.delegate = this;

        //隱藏QaLayout
        UIFragmentQALayout(false);
        return mView;
    }


    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The banner's scroll thread runs until closed.
        mBanner.close();
    }

    @Override
    public void UIFragmentInterfaceViewCommand(final String cmd)
    {
        // A detached fragment has no activity, so the command is dropped.
        if(getActivity() == null) return;
        // Posting to the main looper lets any thread send commands. The switch always runs later,
        // even when called on the main thread.
        new Handler(getActivity().getMainLooper()).post (new Runnable()
        {
            @Override
            public void run()
            {
                switch (cmd)
                {
                    // Banner and overlay become INVISIBLE and keep their space, while the list
                    // becomes GONE.
                    case "GONEALL":
                        mBanner.setVisibility(View.INVISIBLE);
                        Img_banneralpha.setVisibility(View.INVISIBLE);
                        mQListView.setVisibility(View.GONE);
                        break;
                    case "VISIBLEALL":
                        mBanner.setVisibility(View.VISIBLE);
                        Img_banneralpha.setVisibility(View.VISIBLE);
                        mQListView.setVisibility(View.VISIBLE);
                        break;
                    // Only the root view changes, so each child keeps its own visibility for when
                    // VISIBLEUI restores it.
                    case "GONEUI":
                        mView.setVisibility(View.GONE);
                        break;
                    case "VISIBLEUI":
                        mView.setVisibility(View.VISIBLE);
                        break;
                    case "GONEBANNER":
                        mBanner.setVisibility(View.INVISIBLE);
                        Img_banneralpha.setVisibility(View.INVISIBLE);
                        break;
                    case "SHOWBANNER":
                        mBanner.setVisibility(View.VISIBLE);
                        Img_banneralpha.setVisibility(View.VISIBLE);
                        break;
                    // Unknown command strings are ignored.
                    default:
                        break;
                }
            }
        });
    }
    @Override
    public void UIFragmentUpdataBanner(List<HashMap> list)
    {
        if(getActivity() == null) return;
        // A null or empty list hides the banner but leaves mBannerItems as it was, so the next
        // list is still compared with the old items.
        if(list == null || list.size() == 0)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    mBanner.setVisibility(View.INVISIBLE);
                    Img_banneralpha.setVisibility(View.INVISIBLE);
                }
            });
            return;
        }
        getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                mBanner.setVisibility(View.VISIBLE);
                Img_banneralpha.setVisibility(View.VISIBLE);
            }
        });

        // First load: build items, skipping null maps, and hand them to the banner on the main
        // thread.
        if(mBannerItems == null)
        {
            mBannerItems = new ArrayList<>();
            for(HashMap map :list)
            {
                if(map != null)
                {
                    mBannerItems.add(new bannerItem(map));
                }
            }
            new Handler(getActivity().getMainLooper()).post (new Runnable()
            {
                @Override
                public void run()
                {
                    // If every map was null the list is empty; resetting it to null keeps the next
                    // call on the first-load path.
                    if(mBannerItems.size() > 0)
                        mBanner.setData(mBannerItems);
                    else
                        mBannerItems = null;
                }
            });
        }
        else
        {
            // Later loads build a fresh list and replace the banner data only when it differs. The
            // same three items in the same order leave the banner untouched.
            final ArrayList<bannerItem> banneritems = new ArrayList<>();
            for(HashMap map :list)
            {
                if(map != null)
                {
                    banneritems.add(new bannerItem(map));
                }
            }
            new Handler(getActivity().getMainLooper()).post (new Runnable()
            {
                public void run()
                {
                    // mBannerItems is read again here because an earlier posted runnable may have
                    // reset it to null.
                    if(mBannerItems == null || !checkData(banneritems,mBannerItems))
                    {
                        mBannerItems = banneritems;
                        if(mBannerItems.size() > 0)
                            mBanner.setData(mBannerItems);
                        else
                            mBannerItems = null;
                    }
                }
            });
        }
    }
    /**
     * Compares the lists pair by pair in order with bannerItem.equel. A size difference or any
     * unequal pair gives false, so a reorder counts as a change. Both lists must hold bannerItem
     * objects or the casts throw.
     */
    private boolean checkData(ArrayList newItems ,ArrayList oldItems)
    {
        if( newItems.size() != oldItems.size())
            return false;
        for(int i = 0;i < newItems.size();i++)
        {
            bannerItem item1 = (bannerItem) newItems.get(i);
            bannerItem item2 = (bannerItem) oldItems.get(i);
            if(!item1.equel(item2))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void RaiMedPlayerMode(int mode, String script)
    {
        // Mode 5 is the value stopPlayer passes to setPlayerMode. Mode 4 carries a script for the
        // host. Other modes are ignored.
        switch (mode)
        {
            case 5:
                if(mPlaying)
                {
                    // Clearing the flag first turns a repeated mode-5 event into a no-op, so the
                    // host gets MODEL_IDLE once.
                    mPlaying = false;
                    getActivity().runOnUiThread(new Runnable()
                    {
                        public void run()
                        { stopPlayer(); }
                    });
                    mBellaInterface.BellaFragmentInterfaceCommand("setBellaStatus", "MODEL_IDLE",getClass().toString());
                }
                break;
            case 4:
                // Forwards the script as a media update only when mUpdateMediaCount is set.
                if(mUpdateMediaCount)
                    mBellaInterface.BellaFragmentInterfaceCommand("onUpdate",getClass().toString(),"media",script);
                break;
        }

    }

    /**
     * Each QA row is expected to be a TextView; its text goes back to the host as a LIST_Script
     * command.
     */
    View.OnClickListener qaTouchEvt = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            TextView view = (TextView)v;
            mBellaInterface.BellaFragmentInterfaceCommand("LIST_Script",view.getText(),UIFragment.this.getClass().toString());
        }
    };

    //播多媒體時，按鈕事件
    @Override
    public void RaiQAbtnListener(int id)
    {
        // Any button on a playing player stops whichever player mPlayermod selects.
        stopPlayer();
    }



    /**
     * With mPlayermod true it hides and clears the QA player and sets mode 5, all on the calling
     * thread. Otherwise it pauses the time player's video on the main thread and hides the player
     * there, and also hides it and sets mode 5 on the calling thread.
     */
    public void stopPlayer()
    {
        if(mPlayermod)
        {
            mMedQAPlayer.setVisibility(View.GONE);
            mMedQAPlayer.Hide();
            mMedQAPlayer.PlayerClear();
            mMedQAPlayer.setPlayerMode(5);
        }
        else
        {
            mMedTimePlayer.imgPlaying = false;
            getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if(mMedTimePlayer.getVideo()) mMedTimePlayer.PlayerPause();
                    mMedTimePlayer.setVisibility(View.GONE);
                }
            });
            mMedTimePlayer.setVisibility(View.GONE);
            mMedTimePlayer.Hide();
            mMedTimePlayer.setPlayerMode(5);
        }
    }
    //剛看到人時，暫停播放
    @Override
    public void UIFragmentHavePeople()
    {
        // Only the time player is paused here; with mPlayermod true nothing happens. MODEL_IDLE is
        // sent right after posting the pause, so the host may hear it before the pause runs.
        if(!mPlayermod)
        {
            mMedTimePlayer.imgPlaying = false;
            getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if(mMedTimePlayer.getVideo()) mMedTimePlayer.PlayerPause();
                    mMedTimePlayer.setVisibility(View.GONE);
                }
            });
            mBellaInterface.BellaFragmentInterfaceCommand("setBellaStatus", "MODEL_IDLE",getClass().toString());
        }
    }
    @Override
    public void UIFragmentSpkProgress(final int progress, final String text)
    {
        // Progress below 5 shows the text. From 5 up only the seek bar moves, offset by 15, so 40
        // sets 55, and the text is not used.
        if(progress < 5)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    mUIcontrol.TxtRun(text);
                }
            });
        }
        else
        {
            getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    mUIcontrol.Txtseekbar(progress + 15);
                }
            });
        }
    }

    @Override
    public void UIFragmentAnsLayout(final boolean value)
    {
        // No activity means the fragment is detached, so the call is dropped.
        if(getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                mUIcontrol.AnsLayout(value);
            }
        });
    }
    @Override
    public void UIFragmentQALayout(final boolean value)
    {
        if(getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(value) mQaLayout.setVisibility(View.VISIBLE);
                else mQaLayout.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public void UIFragmentQALayoutData(final String title, final List<RaiQAListViewData> listData)
    {
        // The list and adapter are swapped on the calling thread; only the title update is posted
        // to the main thread.
        mListdata = listData;
        mRaiQAListViewAdapter.setList(listData);
        getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                mQaTextView.setText(title);
            }
        });
    }

    /**
     * onUpdate reports content to the host as a banner update and checks for a missing interface.
     * onClick sends the item's mQa as a banner command, then the whole item as bannertouchUpdate.
     */
    RaiAdBanner.OnUpdateListener update = new RaiAdBanner.OnUpdateListener()
    {
        @Override
        public void onUpdate(String content)
        {
            if(mBellaInterface != null)
                mBellaInterface.BellaFragmentInterfaceCommand("onUpdate",UIFragment.this.getClass().toString(),"banner",content);
        }

        @Override
        public void onClick(RaiAdBannerData data)
        {
            mBellaInterface.BellaFragmentInterfaceCommand("banner",data.mQa,UIFragment.this.getClass().toString());
            mBellaInterface.BellaFragmentInterfaceCommand("bannertouchUpdate",data,UIFragment.this.getClass().toString());
        }
    };
}
