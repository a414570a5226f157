/*
 * Shows the member's payment cards in an auto-advancing pager, with a QR code for the selected
 * card. A QR code comes from a chain of steps. First the selected card's expiry is checked with
 * isCardValid. Then loadCardQr asks the member service whether a bill is outstanding, and only on
 * Success does fetchQrCode request a code for the stored uuid, which showQrCode encodes into a
 * bitmap. The chain starts in onCreateView, from the refresh button, and once a minute from
 * refreshTask while resumed. onPageSelected keeps currentCard on the swiped-to card, so later runs
 * use that card. A connection failure or a refused reply shows the placeholder image and the
 * refresh button.
 */
package app.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.WriterException;
import com.viewpagerindicator.CirclePageIndicator;

import androidmads.library.qrgenearator.QRGEncoder;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.MainActivity;
import googlecom.codelab.meera.utils.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import adapters.CardPagerAdapter;
import api.CardService;
import api.MemberService;
import app.helpers.ApiFactory;
import app.helpers.AppState;
import app.helpers.LoadingDialog;
import app.model.PaymentCard;
import app.model.UserInfo;
import app.storage.AppPreferences;

public class MyCardsFragment extends Fragment {

    ViewPager cardPager;
    CirclePageIndicator pageIndicator;
    ImageView qrImageView;
    Button refreshButton, addCardButton;
    /**
     * The card whose expiry every QR load checks; it is set in onCreateView and on each page
     * selection.
     */
    PaymentCard currentCard;
    PaymentCard[] cards;
    /**
     * The last code taken from a success reply; it is passed on to showQrCode.
     */
    String qrCodeValue;
    Bitmap qrBitmap;
    QRGEncoder qrEncoder;
    CardService cardService;
    MemberService memberService;
    /**
     * The page count and position are static, so every instance shares them, and the position
     * carries over to the next instance. The swipe timer is started once per view and cancelled in
     * onDestroyView.
     */
    private static int pageCount;
    private boolean timerPending = true;
    private Timer swipeTimer;
    private static int currentPage;
    AddCardFragment addCardFragment;
    /**
     * Built when the fragment is constructed, on that thread's looper; refreshTask is posted to it
     * and removed from it in onPause.
     */
    Handler handler = new Handler();
    Runnable refreshTask;
    /**
     * 60000 ms, so refreshTask runs once a minute while the fragment is resumed.
     */
    int refreshIntervalMs = 60000;

    /**
     * Holds the array as given. onCreateView indexes it, so it must hold at least one card.
     */
    public MyCardsFragment(PaymentCard[] cards) {
        this.cards = cards;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_cards, container, false);
        bindViews(view);
        initServices();
        // currentPage keeps its value from an earlier instance, so the card shown first is the one
        // last selected, or the first when that one is gone.
        if (currentPage >= cards.length)
            currentPage = 0;
        currentCard = cards[currentPage];

        // The first QR load runs only for a card not yet past expiry. For an expired card there is
        // just a toast, and qrImageView is left untouched.
        try {
            String cardExpiry = currentCard.getExpiryMonth() + "/" + currentCard.getExpiryYear();
            Boolean isValid = isCardValid(cardExpiry);
            if (isValid) {
                loadCardQr();
            } else {
                Toast.makeText(getContext(), getString(R.string.theCardHasExpired), Toast.LENGTH_LONG).show();
            }
        } catch (ParseException e) {
            // A month or year that does not parse as MM/yy ends up here, and no QR is loaded.
            e.printStackTrace();
        }

        // Runs after the bill check is queued. Retrofit delivers replies on the main thread, so
        // they cannot arrive before this method returns and the pager is set up.
        setupPager();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer thread from posting page changes to a pager whose view is gone.
        if (swipeTimer != null)
            swipeTimer.cancel();
        timerPending = true;
    }

    @Override
    public void onPause() {
        // Stops the once-a-minute check; onResume builds and posts a fresh refreshTask.
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    public void setupPager() {


        // Copies the array into a list because CardPagerAdapter takes a List.
        List<PaymentCard> cardList = new ArrayList<PaymentCard>();
        for (int i = 0; i < cards.length; i++) {
            cardList.add(cards[i]);
        }
        //init view page
        cardPager.setAdapter(new CardPagerAdapter(getContext(), cardList));
        pageIndicator.setViewPager(cardPager);
        float density = getResources().getDisplayMetrics().density;
        //display circles indicator under view page
        pageIndicator.setRadius(5 * density);
        // Written on every call, so the wrap check in advancePage uses this instance's card count.
        pageCount = cards.length;
        // Only the first call for a view schedules the timer; onDestroyView sets timerPending back
        // to true.
        if (timerPending) {
            timerPending = false;
            // The TimerTask runs on the Timer's own thread. The page change is therefore posted to
            // this Handler, created on the calling thread, before it touches the pager.
            final Handler handler = new Handler();
            final Runnable advancePage = new Runnable() {
                public void run() {
                    // Wraps to the first card after the last, e.g. with 3 cards the passed index
                    // goes 0, 1, 2, then 0 again.
                    if (currentPage == pageCount) {
                        currentPage = 0;
                    }
                    // The post-increment passes the current index and stores the next one for the
                    // following tick.
                    cardPager.setCurrentItem(currentPage++, true);
                }
            };

            swipeTimer = new Timer();
            // Both the first delay and the period are 3000000 ms, i.e. 50 minutes between
            // automatic swipes.
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(advancePage);
                }
            }, 3000000, 3000000);
        }

        // Registered on the indicator, which setViewPager has bound to the pager.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Keeps auto-advance, the shown card's checks and the card picked by the next
                // instance in step with manual swipes.
                currentPage = pos;
                // pos stays within cards, because the adapter was built from the same array.
                currentCard = cards[pos];
            }
        });
    }

    /**
     * Parses "month/year" as the first day of that month at midnight, local time, e.g. "07/26"
     * gives 1 July 2026 00:00, and moves it to the first day of the next month, when the card
     * expires. Returns true when that instant is at or after now, and throws ParseException on
     * text that does not match.
     */
    public Boolean isCardValid(String dateInput) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("MM/yy");
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(format.parse(dateInput));
        expiry.add(Calendar.MONTH, 1);
        Date expiryDate = expiry.getTime();
        Date now = new Date();

        if (expiryDate.compareTo(now) > 0) {
            return true;
        } else if (expiryDate.compareTo(now) == 0) {
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        // A new Runnable is built on each resume. refreshTask must point at it so that onPause
        // removes the one actually posted.
        refreshTask = new Runnable() {

            @Override
            public void run() {
                // keep refreshing while the fragment is resumed
                handler.postDelayed(refreshTask, refreshIntervalMs);
                try {
                    // Same expiry check as in onCreateView, but here an expired card also puts the
                    // placeholder image back and shows the refresh button.
                    String cardExpiry = currentCard.getExpiryMonth() + "/" + currentCard.getExpiryYear();
                    Boolean isValid = isCardValid(cardExpiry);
                    if (isValid) {
                        loadCardQr();
                    } else {
                        qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.scan_qr_code_image));
                        refreshButton.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), getString(R.string.theCardHasExpired), Toast.LENGTH_LONG).show();

                    }
                } catch (ParseException e) {
                    // Posting again before this check means the next run is already queued even
                    // when the expiry does not parse.
                    e.printStackTrace();
                }
            }
        };
        // The first check runs one interval after resume, not straight away.
        handler.postDelayed(refreshTask, refreshIntervalMs);
        super.onResume();
    }


    public void showQrCode(String code) {

        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        // The QR is a square three quarters of the smaller screen side, e.g. a 1080 x 1920 screen
        // gives 1080 * 3 / 4 = 810 px.
        int smallerDimension = width < height ? width : height;

        smallerDimension = smallerDimension * 3 / 4;
        //Encode with a QR Code image
        qrEncoder = new QRGEncoder(code, null,
                "TEXT_TYPE", smallerDimension);
        try {
            // On a WriterException the image keeps whatever it showed before, and the error is
            // only logged.
            qrBitmap = qrEncoder.encodeAsBitmap();
            qrImageView.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            Log.e("Tag", e.toString());
        }

    }

    public void fetchQrCode() {
        // With no stored uuid no request is made and no dialog is shown, so the image stays as it
        // was.
        if (Objects.equals(AppPreferences.getUuid(getContext()), "")) {
            return;
        }

        LoadingDialog.show(getContext());
        cardService.getQrCode(AppPreferences.getUuid(getContext())).enqueue(new retrofit2.Callback<com.google.gson.JsonElement>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonElement> call, Throwable e) {
                // Checked first, so a dialog that is no longer showing is not hidden again.
                if (LoadingDialog.isLoading()) {
                    LoadingDialog.hide();
                }
                // The reply can come after the view is gone; the try keeps a failing resource
                // lookup from propagating.
                try {
                    qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.scan_qr_code_image));
                    refreshButton.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonElement> call, retrofit2.Response<com.google.gson.JsonElement> response) {

                if (LoadingDialog.isLoading()) {
                    LoadingDialog.hide();
                }
                // A non-2xx reply changes nothing except hiding the dialog.
                if (!response.isSuccessful())
                    return;

                try {
                    // Checks for lower-case "success", unlike the "Success" returnCode checked in
                    // the member service replies; toString keeps the JSON quotes, hence contains.
                    String status = response.body().getAsJsonObject().get("status").toString();
                    if (status.contains("success")) {

                        qrCodeValue = response.body().getAsJsonObject().get("code").getAsString();
                        // A null or empty code leaves the image and the refresh button as they
                        // were.
                        if (qrCodeValue != null && !qrCodeValue.equals("")) {
                            // Hidden while a code is shown; the failure paths make it visible
                            // again.
                            refreshButton.setVisibility(View.GONE);
                            showQrCode(qrCodeValue);
                        }
                    } else {
                        qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.scan_qr_code_image));
                        refreshButton.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void bindViews(View view) {
        cardPager = view.findViewById(R.id.myCardsViewPager);
        pageIndicator = view.findViewById(R.id.myCardsCirclePageIndicator);
        qrImageView = view.findViewById(R.id.qRCodeImageView);
        // One AddCardFragment per view, reused on every tap of the add button.
        addCardFragment = new AddCardFragment("", "");
        addCardButton = view.findViewById(R.id.addNewCardFAB);
        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // prepareNavigation runs before the swap, and the cast needs the host to be a
                // MainActivity.
                MyApplication.prepareNavigation(getContext());
                ((MainActivity) getContext()).replaceFragment(addCardFragment);
            }
        });
        refreshButton = view.findViewById(R.id.refreshQRCodeButton);
        // Lets the user restart the QR chain by hand for the current card.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    String cardExpiry = currentCard.getExpiryMonth() + "/" + currentCard.getExpiryYear();
                    Boolean isValid = isCardValid(cardExpiry);
                    if (isValid) {
                        loadCardQr();
                    } else {
                        qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.scan_qr_code_image));
                        refreshButton.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), getString(R.string.theCardHasExpired), Toast.LENGTH_LONG).show();

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public void initServices() {
        // Both services must exist before loadCardQr or fetchQrCode run, which is why onCreateView
        // calls this before the first load.
        cardService = ApiFactory.getQrCodeApi();
        memberService = ApiFactory.getMemberApi();

    }

    public void loadCardQr() {
        UserInfo user = new UserInfo();
        // Only the member id is sent to the bill check.
        user.setMemberId(AppState.currentUser.getMemberId());

        // No loading dialog is shown for this call; fetchQrCode shows one for the second request.
        memberService.checkOutstandingBill(user).enqueue(new retrofit2.Callback<com.google.gson.JsonElement>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonElement> call, Throwable e) {
                try {
                    qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.scan_qr_code_image));
                    refreshButton.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonElement> call, retrofit2.Response<com.google.gson.JsonElement> response) {
                // When response.isSuccessful() is false, the current image and button are left as they are.
                if (!response.isSuccessful()) return;
                try {
                    String returnCode = response.body().getAsJsonObject().get("returnCode").toString();
                    // Success here means there is no outstanding bill, and only then is a QR code
                    // requested.
                    if (returnCode.contains("Success")) {
                        fetchQrCode();
                    } else {
                        // Same placeholder-and-button state as the connection failure path, with
                        // the outstanding-bill message instead.
                        qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.scan_qr_code_image));
                        refreshButton.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), getString(R.string.youHaveAnOutstandingBill), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
