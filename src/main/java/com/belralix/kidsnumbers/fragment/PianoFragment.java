/*
 * Runs a children's eight-key piano screen with animal sound buttons, an instrument picker, a song
 * picker and two song modes. A key strike plays a clip chosen by typeMusic through playSound,
 * which creates a new MediaPlayer for each clip. The Play button passes a song's space-separated
 * note tokens to playSong, which queues one PlayNode task per token so that notes and lyric lines
 * come out in sequence on the UI thread. In guided mode checkNodetoPlay marks the next expected
 * key as pressed, and onTouch advances positionPlay only when the touched key matches that token.
 * CheckPress restores the hint after a release. alSong and alLoi are indexed in parallel by
 * positionSong, where 0 means free play.
 */
package com.belralix.kidsnumbers.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.belralix.kidsnumbers.R;
import com.belralix.kidsnumbers.adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.Random;

/**
 * Registered as the touch listener of all eight keys, so onTouch handles both the sound and the
 * guided-mode progress for each of them.
 */
public class PianoFragment extends Fragment implements View.OnTouchListener {
    /**
     * Eight keys in scale order. The note token "son" maps to btSol and "si" maps to btTi in play,
     * checkNodetoPlay and onTouch.
     */
    private Button btDo, btRe, btMi, btFa, btSol, btLa, btTi, btDo2;
    /**
     * Icons for the instrument grid. The list is cleared and refilled each time showListTool
     * opens, so entries do not pile up.
     */
    private ArrayList<Integer> al = new ArrayList<Integer>();
    /**
     * Icons for the song grid. Positions 0 to 6 line up with the alSong and alLoi indices, and
     * position 7 opens the other-apps dialog instead of a song.
     */
    private ArrayList<Integer> listSong = new ArrayList<Integer>();
    /**
     * Note strings per song, split on single spaces. A "-" token marks a lyric-line break, and
     * entry 0 is empty for free play.
     */
    private ArrayList<String> alSong = new ArrayList<String>();
    /**
     * Lyric strings per song, with lines separated by " - ". Entry i belongs to alSong entry i.
     */
    private ArrayList<String> alLoi = new ArrayList<String>();

    /**
     * Selected song, where 0 is free play with no hints. It is set from the song grid and read by
     * the Play button and by checkNodetoPlay.
     */
    private int positionSong = 0;
    /**
     * Selected instrument, 0 to 3, taken from the instrument grid position. Each value picks one
     * family of raw clips in play and onTouch, and any other value plays nothing.
     */
    private int typeMusic = 0;
    private AdView adView;
    /**
     * mangNotes holds the guided song's note tokens, and mangLoi holds the lyric lines used during
     * automatic playback.
     */
    private String[] mangNotes, mangLoi;
    private TextView tvLoi;
    private ImageView btChoose, btSong, imLoa, imLoa2;
    /**
     * Lyric line index for automatic playback. PlayNode raises it for each "-" token and reads it
     * when showing text.
     */
    private int positionCau = 0;
    private ImageView btPlay;
    /**
     * Index into mangNotes of the next note the child is expected to press in guided mode.
     */
    private int positionPlay = 0;

    private ImageView btCat, btChick, btDog, btCow, btGoat, btSheep, btPig, btHorse;
    View rootView;
    private Random ran = new Random();
    /**
     * Shared by the animal buttons. Each button draws a value below its own clip count.
     */
    private int randomIndex = 0;
    private Animation zoom;
    /**
     * Lyric lines for guided mode, built when a song is picked. It stays null until then and is
     * read only while positionSong is above 0.
     */
    private String[] mangCauUser;
    /**
     * Lyric line shown in guided mode. It indexes mangCauUser, which is split on " - " as in
     * playSong.
     */
    private int positionCauUser = 0;
    /**
     * Holds only the most recently created player. Earlier players are released by their own
     * completion listeners.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_piano, container, false);
        btDo = (Button) rootView.findViewById(R.id.btDo);
        btRe = (Button) rootView.findViewById(R.id.btRe);
        btMi = (Button) rootView.findViewById(R.id.btMi);
        btFa = (Button) rootView.findViewById(R.id.btFa);
        btSol = (Button) rootView.findViewById(R.id.btSol);
        btLa = (Button) rootView.findViewById(R.id.btLa);
        btTi = (Button) rootView.findViewById(R.id.btTi);
        btDo2 = (Button) rootView.findViewById(R.id.btDo2);
        tvLoi = (TextView) rootView.findViewById(R.id.tvLoi);
        btCat = (ImageView) rootView.findViewById(R.id.btCat);
        btChick = (ImageView) rootView.findViewById(R.id.btChick);
        btDog = (ImageView) rootView.findViewById(R.id.btDog);
        btCow = (ImageView) rootView.findViewById(R.id.btCow);
        btGoat = (ImageView) rootView.findViewById(R.id.btGoat);
        btSheep = (ImageView) rootView.findViewById(R.id.btSheep);
        btPig = (ImageView) rootView.findViewById(R.id.btPig);
        btHorse = (ImageView) rootView.findViewById(R.id.btHorse);

        btCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextInt(4) yields 0 to 3, so each of the four cat clips is equally likely. The
                // other animals follow the same pattern with their own counts.
                randomIndex = ran.nextInt(4);
                if (randomIndex == 0) {
                    playSound(R.raw.cat1);
                } else if (randomIndex == 1) {
                    playSound(R.raw.cat2);
                } else if (randomIndex == 2) {
                    playSound(R.raw.cat3);
                } else if (randomIndex == 3) {
                    playSound(R.raw.cat4);
                }
            }
        });
        btChick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomIndex = ran.nextInt(3);
                if (randomIndex == 0) {
                    playSound(R.raw.chicken1);
                } else if (randomIndex == 1) {
                    playSound(R.raw.chicken2);
                } else if (randomIndex == 2) {
                    playSound(R.raw.chicken3);
                }
            }
        });
        btDog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomIndex = ran.nextInt(4);
                if (randomIndex == 0) {
                    playSound(R.raw.dog1);
                } else if (randomIndex == 1) {
                    playSound(R.raw.dog2);
                } else if (randomIndex == 2) {
                    playSound(R.raw.dog3);
                } else if (randomIndex == 3) {
                    playSound(R.raw.dog4);
                }
            }
        });
        btCow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomIndex = ran.nextInt(2);
                if (randomIndex == 0) {
                    playSound(R.raw.cow1);
                } else if (randomIndex == 1) {
                    playSound(R.raw.cow2);
                }
            }
        });
        btGoat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomIndex = ran.nextInt(2);
                if (randomIndex == 0) {
                    playSound(R.raw.goat1);
                } else if (randomIndex == 1) {
                    playSound(R.raw.goat2);
                }
            }
        });
        btSheep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheep has a single clip, so no random pick is made.
                playSound(R.raw.sheep1);
            }
        });
        btPig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomIndex = ran.nextInt(3);
                if (randomIndex == 0) {
                    playSound(R.raw.pig1);
                } else if (randomIndex == 1) {
                    playSound(R.raw.pig2);
                } else if (randomIndex == 2) {
                    playSound(R.raw.pig3);
                }
            }
        });
        btHorse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomIndex = ran.nextInt(3);
                if (randomIndex == 0) {
                    playSound(R.raw.horse1);
                } else if (randomIndex == 1) {
                    playSound(R.raw.horse2);
                } else if (randomIndex == 2) {
                    playSound(R.raw.horse3);
                }
            }
        });

        btChoose = (ImageView) rootView.findViewById(R.id.btChoose);
        btSong = (ImageView) rootView.findViewById(R.id.btSong);
        imLoa = (ImageView) rootView.findViewById(R.id.imLoa1);
        imLoa2 = (ImageView) rootView.findViewById(R.id.imLoa2);
        // Opens the instrument picker, whose chosen grid position becomes typeMusic.
        btChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListTool();
            }
        });
        btPlay = (ImageView) rootView.findViewById(R.id.btPlay);
        btPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts automatic playback of the selected song with its lyrics. If positionSong
                // has no list entry, get throws and entry 0 is used instead. Entry 0's empty note
                // string yields one empty token and plays nothing.
                try {
                    playSong(alSong.get(positionSong), alLoi.get(positionSong));
                } catch (Exception e) {
                    playSong(alSong.get(0), alLoi.get(0));
                    e.printStackTrace();
                }
            }
        });
        btSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListSong();
            }
        });
        // All eight keys share onTouch, which dispatches on the view id.
        btDo.setOnTouchListener(this);
        btRe.setOnTouchListener(this);
        btMi.setOnTouchListener(this);
        btFa.setOnTouchListener(this);
        btSol.setOnTouchListener(this);
        btLa.setOnTouchListener(this);
        btTi.setOnTouchListener(this);
        btDo2.setOnTouchListener(this);

        // The adds are interleaved, but each list ends with seven entries, so index i of alSong
        // and of alLoi describe the same song. A new song must be added to both lists at the same
        // index.
        alSong.add("");
        alLoi.add("");
        alLoi.add("A B C D E F G - H I J K L M N O P - Q R S - T U V - W X - Y and Z - Now I know my A B C - Next time won’t you sing with me?");
        alLoi.add("Happy birthday to you. - Happy birthday to you. - Happy birthday, Happy birthday. - Happy birthday to you.");
        alLoi.add("Jingle bells, jingle bells, jingle all the way - Oh! what fun it is to ride, in a one-horse open sleigh - Jingle bells, jingle bells, jingle all the way - Oh! what fun it is to ride in a one horse open sleigh");
        alSong.add("do do son son la la son - fa fa mi mi re re re re do - son son fa - mi mi re - son son son - fa mi mi re - do do son son la la son - fa fa mi mi re re do");
        alSong.add("do do re do fa mi - do do re do son fa - do do do2 la fa mi son - la la la fa son fa");
        alSong.add("mi mi mi   mi mi mi   mi son do re mi - fa fa fa   fa mi mi mi re re mi re son - mi mi mi   mi mi mi   mi son do re mi - fa fa fa   fa mi mi mi son son fa re do");
        alSong.add("son son son re mi mi re   si si la la son - re son son son re mi mi re   si si la la son - re re son son son - re re son son son - son son son son son son - son son son son son son - son son son re mi mi re   si si la la son");
        alLoi.add("Old Macdonald had a farm.. Ee i ê i oh ! - And on his farm he had some chicks.. Ee i ê i oh ! - With a cluck cluck here. - And a cluck cluck there. - Here a cluck, there a cluck. - Everywhere a cluck cluck. - Old Macdonald had a farm.. Ee i ê i oh ! ");
        alSong.add("son son re re - mi mi mi mi re - do do si si - la la son - re re re do do - si si si la - son re re re do do do - do si si si la - son son re re - mi mi mi mi re - do do si si - la la son");
        alLoi.add("");
        alSong.add("do re mi do   do re mi do - mi fa son   mi fa son - son la son fa mi do - son la son fa mi do - do son do - do son do");
        alLoi.add("Are you sleeping? Are you sleeping? - Brother John, Brother John - Morning bells are ringing. - Morning bells are ringing. - Ding Dong Ding - Ding Dong Ding");

        // Starts in free play. Splitting "" on spaces gives one empty token, which no key matches,
        // so key presses never advance positionPlay.
        mangNotes = alSong.get(positionSong).split(" ");
        zoom = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom);

        final RelativeLayout adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // The banner is built only after the ads SDK reports that initialization has finished.
        // adViewContainer is final so that this callback can reach it.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The screen may be gone by the time the SDK reports back.
                if (getActivity() == null) {
                    return;
                }
                adView = new AdView(getActivity());
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                adViewContainer.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });
        return rootView;
    }

    /**
     * Shows the instrument grid in a title-less dialog. Tapping item n sets typeMusic to n: 0
     * selects the piano clips, 1 the sao_ clips, 2 guitar and 3 xylophone.
     */
    private void showListTool() {
        al.clear();

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//Bo cai cai title
        dialog.setContentView(R.layout.layout_dialog);
        GridView gView = (GridView) dialog.findViewById(R.id.gridView);
        al.add(R.drawable.ic_piano2);
        al.add(R.drawable.ic_sao);
        al.add(R.drawable.ic_guitar);
        al.add(R.drawable.ic_xylophone);
        ImageAdapter adapter = new ImageAdapter(getActivity(), R.layout.layout_dialog, R.id.ima, al);
        gView.setAdapter(adapter);
        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeMusic = position;
                dialog.cancel();

            }
        });
        dialog.show();
    }

    /**
     * Queues one PlayNode per space-separated token. AsyncTask.execute runs tasks one at a time on
     * a shared serial executor, so each token waits for the one before it and the sleeps set the
     * tempo. Example: "do - re" gives three tasks. Do sounds after about 450 ms, then "-" advances
     * the lyric line after another 1150 ms and plays nothing, then re sounds 450 ms later.
     */
    private void playSong(String notes, String lyrics) {
        // Resets the lyric index so this song's "-" tokens count up from its first line.
        positionCau = 0;
        mangLoi = lyrics.split(" - ");
        String[] mang = notes.split(" ");
        for (int i = 0; i < mang.length; i++) {
            new PlayNode().execute(mang[i]);
        }
    }


    /**
     * Maps a trimmed note token to a clip for the current instrument by substring tests. "do2"
     * also contains "do", hence the exclusion in the first branch. Tokens that match nothing, such
     * as "-" or "", stay silent.
     */
    public void play(String s) {
        if (s.contains("do") && !s.contains("do2")) {
            if (typeMusic == 0) {
                playSound(R.raw.c1);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_do);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_c);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_c);
            }


        } else if (s.contains("re")) {
            if (typeMusic == 0) {
                playSound(R.raw.d1);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_re);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_d);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_d);
            }

        } else if (s.contains("mi")) {
            if (typeMusic == 0) {
                playSound(R.raw.e1);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_mi);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_e);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_e);
            }

        } else if (s.contains("fa")) {
            if (typeMusic == 0) {
                playSound(R.raw.f1);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_fa);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_f);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_f);
            }

        } else if (s.contains("son")) {
            if (typeMusic == 0) {
                playSound(R.raw.g1);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_son);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_g);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_g);
            }

        } else if (s.contains("la")) {
            if (typeMusic == 0) {
                playSound(R.raw.a1);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_la);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_a);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_a);
            }

        } else if (s.contains("si")) {
            if (typeMusic == 0) {
                playSound(R.raw.b1);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_si);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_b);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_b);
            }

        } else if (s.contains("do2")) {
            if (typeMusic == 0) {
                playSound(R.raw.c2);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_do2);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_c2);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_c2);
            }

        }
    }

    /**
     * Shows the song grid. Picking a song resets guided mode to its first note and first lyric
     * line, then highlights the first expected key.
     */
    private void showListSong() {
        listSong.clear();
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//Bo cai cai title
        dialog.setContentView(R.layout.dialog_list_song);
        GridView gView = (GridView) dialog.findViewById(R.id.gridView);
        listSong.add(R.drawable.ic_freeplay);
        listSong.add(R.drawable.ic_alphabet);
        listSong.add(R.drawable.ic_birthdaycake);
        listSong.add(R.drawable.ic_bell);
        listSong.add(R.drawable.ic_famer);
        listSong.add(R.drawable.ic_sheep);
        listSong.add(R.drawable.ic_sleeping);
        listSong.add(R.drawable.ic_more_apps);
        ImageAdapter adapter = new ImageAdapter(getActivity(), R.layout.item_img, R.id.ima, listSong);
        gView.setAdapter(adapter);
        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                positionSong = position;


                // Position 7 is not a song. It falls back to free play and opens a dialog of store
                // links.
                if (position == 7) {
                    positionSong = 0;
                    dialog.cancel();
                    final Dialog dialogOther2 = new Dialog(getActivity());
                    dialogOther2.requestWindowFeature(Window.FEATURE_NO_TITLE);//Bo cai cai title
                    dialogOther2.setContentView(R.layout.fragment_other2);
                    LinearLayout btIQ, btStudyWithKids, btApple, btKidsLearningEnglish, btKidsLearning, btKidsNumbers;
                    btIQ = (LinearLayout) dialogOther2.findViewById(R.id.btIQ);
                    btStudyWithKids = (LinearLayout) dialogOther2.findViewById(R.id.btStudyWithKids);
                    btApple = (LinearLayout) dialogOther2.findViewById(R.id.btApple);
                    btKidsLearningEnglish = (LinearLayout) dialogOther2.findViewById(R.id.btKidsLearningEnglish);
                    btKidsLearning = (LinearLayout) dialogOther2.findViewById(R.id.btKidsLearning);
                    btKidsNumbers = (LinearLayout) dialogOther2.findViewById(R.id.btKidsNumbers);
                    btIQ.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openLink("com.example.iq");
                        }
                    });
                    btStudyWithKids.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openLink("com.example.studywithkids");
                        }
                    });
                    btKidsLearning.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openLink("com.example.kidslearning");
                        }
                    });
                    btKidsLearningEnglish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openLink("com.example.kidslearningenglish");
                        }
                    });
                    btKidsNumbers.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openLink("com.example.kidsnumbers");
                        }
                    });
                    btApple.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openLink("com.example.apple");
                        }
                    });
                    dialogOther2.show();
                }
                dialog.cancel();

                // This runs for every pick, including position 7. That pick leaves free play
                // showing an empty lyric line and no hint.
                positionPlay = 0;
                positionCauUser = 0;
                // Both token arrays are rebuilt so that positionPlay and positionCauUser index the
                // new song.
                mangNotes = alSong.get(positionSong).split(" ");
                mangCauUser = alLoi.get(positionSong).split(" - ");
                tvLoi.setText(mangCauUser[0]);
                checkNodetoPlay();
            }
        });
        dialog.show();
    }

    /**
     * The market: URI opens the Play Store app. If no activity handles it, startActivity throws
     * and the https store page is opened instead.
     */
    private void openLink(String pn) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pn)));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pn)));
        }
    }

    /**
     * The double negation makes this true only when all eight keys report pressed at the same
     * time. The non-short-circuit | still evaluates every key.
     */
    private boolean isPress() {
        return !(!btDo.isPressed() | !btDo2.isPressed() | !btRe.isPressed() | !btMi.isPressed() |
                !btFa.isPressed() | !btSol.isPressed() | !btLa.isPressed() | !btTi.isPressed());
    }

    /**
     * Moves positionPlay past tokens that are not notes and marks the key of the next real note as
     * pressed, which is the hint the child follows. It calls itself after each skipped token, so a
     * run of skipped tokens is consumed in one call. Example: in "mi mi mi   mi", after the third
     * mi, index 3 "" and index 4 "" are skipped and btMi is highlighted for index 5.
     */
    private void checkNodetoPlay() {

        if (positionSong > 0 && positionPlay < mangNotes.length) {
            if (!mangNotes[positionPlay].equalsIgnoreCase("")) {
                // A "-" token moves to the next lyric line, up to the last one. The first line
                // comes back when the song starts over, below.
                if (mangNotes[positionPlay].equalsIgnoreCase(" ") | mangNotes[positionPlay].equalsIgnoreCase("-")) {
                    positionPlay += 1;
                    if (positionCauUser < mangCauUser.length - 1) {
                        positionCauUser += 1;
                    }
                    tvLoi.setText(mangCauUser[positionCauUser]);
                    checkNodetoPlay();
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("do")) {
                    // setPressed only changes how the key is drawn. A real touch on the key is
                    // still needed to advance positionPlay.
                    btDo.setPressed(true);
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("re")) {
                    btRe.setPressed(true);
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("mi")) {
                    btMi.setPressed(true);
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("fa")) {
                    btFa.setPressed(true);
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("son")) {
                    btSol.setPressed(true);
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("la")) {
                    btLa.setPressed(true);
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("si")) {
                    btTi.setPressed(true);
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("do2")) {
                    btDo2.setPressed(true);
                }
            } else {
                // Empty tokens come from runs of spaces.
                positionPlay += 1;
                checkNodetoPlay();
            }
        }


        // Wraps once the final token has been played. For 5 tokens, playing index 4 resets the
        // index to 0, so a key press never reads past mangNotes. A song starts over with its
        // first lyric line and the hint for its first note.
        if (positionPlay == mangNotes.length) {
            positionPlay = 0;
            if (positionSong > 0) {
                positionCauUser = 0;
                tvLoi.setText(mangCauUser[0]);
                checkNodetoPlay();
            }
        }

    }

    /**
     * Plays the touched key's clip for the current instrument. If that key matches
     * mangNotes[positionPlay], guided mode advances. In free play the only token is empty, so
     * nothing advances.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN, OUTSIDE and CANCEL each count as a strike. The boolean | evaluates every
        // comparison and gives the same result as ||.
        boolean isAction = (event.getAction() == MotionEvent.ACTION_DOWN
                | event.getAction() == MotionEvent.ACTION_OUTSIDE
                | event.getAction() == MotionEvent.ACTION_CANCEL) ? true : false;
        if (isAction) {
            switch (v.getId()) {
                case R.id.btDo:
                    if (typeMusic == 0) {
                        playSound(R.raw.c1);
                    } else if (typeMusic == 1) {
                        playSound(R.raw.sao_do);
                    } else if (typeMusic == 2) {
                        playSound(R.raw.guitar_c);
                    } else if (typeMusic == 3) {
                        playSound(R.raw.xylophone_c);
                    }
                    // A wrong key still sounds but leaves positionPlay unchanged. A matching key
                    // moves to the next token, and checkNodetoPlay moves the hint.
                    if (mangNotes[positionPlay].trim().equalsIgnoreCase("do")) {
                        positionPlay += 1;
                        checkNodetoPlay();
                    }
                    break;
                case R.id.btRe:
                    if (typeMusic == 0) {
                        playSound(R.raw.d1);
                    } else if (typeMusic == 1) {
                        playSound(R.raw.sao_re);
                    } else if (typeMusic == 2) {
                        playSound(R.raw.guitar_d);
                    } else if (typeMusic == 3) {
                        playSound(R.raw.xylophone_d);
                    }
                    if (mangNotes[positionPlay].trim().equalsIgnoreCase("re")) {
                        positionPlay += 1;
                        checkNodetoPlay();
                    }
                    break;
                case R.id.btMi:
                    if (typeMusic == 0) {
                        playSound(R.raw.e1);
                    } else if (typeMusic == 1) {
                        playSound(R.raw.sao_mi);
                    } else if (typeMusic == 2) {
                        playSound(R.raw.guitar_e);
                    } else if (typeMusic == 3) {
                        playSound(R.raw.xylophone_e);
                    }
                    if (mangNotes[positionPlay].trim().equalsIgnoreCase("mi")) {
                        positionPlay += 1;
                        checkNodetoPlay();
                    }
                    break;
                case R.id.btFa:
                    if (typeMusic == 0) {
                        playSound(R.raw.f1);
                    } else if (typeMusic == 1) {
                        playSound(R.raw.sao_fa);
                    } else if (typeMusic == 2) {
                        playSound(R.raw.guitar_f);
                    } else if (typeMusic == 3) {
                        playSound(R.raw.xylophone_f);
                    }
                    if (mangNotes[positionPlay].trim().equalsIgnoreCase("fa")) {
                        positionPlay += 1;
                        checkNodetoPlay();
                    }
                    break;
                case R.id.btSol:
                    if (typeMusic == 0) {
                        playSound(R.raw.g1);
                    } else if (typeMusic == 1) {
                        playSound(R.raw.sao_son);
                    } else if (typeMusic == 2) {
                        playSound(R.raw.guitar_g);
                    } else if (typeMusic == 3) {
                        playSound(R.raw.xylophone_g);
                    }
                    if (mangNotes[positionPlay].trim().equalsIgnoreCase("son")) {
                        positionPlay += 1;
                        checkNodetoPlay();
                    }
                    break;
                case R.id.btLa:
                    if (typeMusic == 0) {
                        playSound(R.raw.a1);
                    } else if (typeMusic == 1) {
                        playSound(R.raw.sao_la);
                    } else if (typeMusic == 2) {
                        playSound(R.raw.guitar_a);
                    } else if (typeMusic == 3) {
                        playSound(R.raw.xylophone_a);
                    }
                    if (mangNotes[positionPlay].trim().equalsIgnoreCase("la")) {
                        positionPlay += 1;
                        checkNodetoPlay();
                    }
                    break;
                case R.id.btTi:
                    if (typeMusic == 0) {
                        playSound(R.raw.b1);
                    } else if (typeMusic == 1) {
                        playSound(R.raw.sao_si);
                    } else if (typeMusic == 2) {
                        playSound(R.raw.guitar_b);
                    } else if (typeMusic == 3) {
                        playSound(R.raw.xylophone_b);
                    }
                    if (mangNotes[positionPlay].trim().equalsIgnoreCase("si")) {
                        positionPlay += 1;
                        checkNodetoPlay();
                    }
                    break;
                case R.id.btDo2:
                    if (typeMusic == 0) {
                        playSound(R.raw.c2);
                    } else if (typeMusic == 1) {
                        playSound(R.raw.sao_do2);
                    } else if (typeMusic == 2) {
                        playSound(R.raw.guitar_c2);
                    } else if (typeMusic == 3) {
                        playSound(R.raw.xylophone_c2);
                    }
                    if (mangNotes[positionPlay].trim().equalsIgnoreCase("do2")) {
                        positionPlay += 1;
                        checkNodetoPlay();
                    }
                    break;

            }
            // Both speaker images pulse on every strike, whichever key was hit.
            imLoa.startAnimation(zoom);
            imLoa2.startAnimation(zoom);
        }
        // On release, CheckPress re-applies the hint after 300 ms, because the touched button's
        // own handling changes its pressed state. This is skipped only when all eight keys are
        // pressed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isPress()) {
                new CheckPress().execute();
            }
        }
        // Returning false lets the button process the event as well, so it keeps its normal
        // pressed-state behaviour.
        return false;
    }

    @Override
    public void onDestroy() {
        // adView exists only if the SDK callback ran while the activity was present, so it may
        // still be null here.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Creates a fresh MediaPlayer for each clip, so rapid strikes can overlap, and each player
     * frees itself in its completion listener. MediaPlayer.create returns null when it fails; the
     * resulting exception is caught and logged.
     */
    private void playSound(int songResourceId) {
        try {
            mediaPlayer = MediaPlayer.create(getActivity(), songResourceId);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One task per note token. The background sleep spaces the notes, and onPostExecute on the UI
     * thread shows the current lyric line and plays the note.
     */
    class PlayNode extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... node) {
            // Base gap of 450 ms before every token. Empty tokens from repeated spaces therefore
            // act as rests.
            SystemClock.sleep(450);
            if (node[0].contains(" ")) {
                SystemClock.sleep(100);
            }
            // A "-" token adds 700 ms and moves to the next lyric line. positionCau is written
            // here on the background thread and read in onPostExecute on the UI thread.
            if (node[0].contains("-")) {
                positionCau += 1;
                SystemClock.sleep(700);
            }
            return node[0];
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // When more "-" tokens have passed than there are lyric lines, for example in a
                // song whose lyric string is empty, the index is out of range. The exception is
                // caught and the previous text stays.
                tvLoi.setText(mangLoi[positionCau]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The token is trimmed before matching, and play ignores tokens that name no note.
            play(s.trim());
            super.onPostExecute(s);
        }
    }

    /**
     * Waits 300 ms off the UI thread, then re-runs checkNodetoPlay so the expected key shows as
     * pressed again. It uses the same serial executor as PlayNode, so during automatic playback it
     * runs only after the tasks already queued.
     */
    class CheckPress extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            SystemClock.sleep(300);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            checkNodetoPlay();
            super.onPostExecute(aVoid);
        }
    }
}
