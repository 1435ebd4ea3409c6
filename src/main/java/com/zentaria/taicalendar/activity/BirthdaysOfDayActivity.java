/*
 * Shows a dialog-sized list of the saved birthdays for the day and month passed in the launching
 * intent, each as a card that can be opened. onCreate reads the entries from MyDatabase and hands
 * the same list to MyExpandableListItemAdapter, which is wrapped in a scale-in animation adapter.
 * Each card's header shows the name and a profile picture loaded through the shared ImageLoader.
 * The opened card offers a Facebook profile link and an SMS action. The SMS action records the
 * tapped row in index and expanded and rebinds the list, opening the contact picker when no number
 * is stored, and onActivityResult writes the picked number back into the row at index. The
 * database stays open until onDestroy.
 */
package com.zentaria.taicalendar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.taicalendar.CalendarApplication;
import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.Typefaces;
import com.zentaria.taicalendar.model.Struct_BirthdayDetails;
import com.zentaria.taicalendar.persistence.MyDatabase;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/*
    This class shows a list of birthdays that are celebrated on particular day and month.
*/
public class BirthdaysOfDayActivity extends Activity {
    /**
     * Same list instance the adapter holds, so setPhone calls made in onActivityResult show up in
     * the adapter after notifyDataSetChanged.
     */
    private ArrayList<Struct_BirthdayDetails> bdArray;
    private MyDatabase myDb;
    private ListView mListView;
    private MyExpandableListItemAdapter mExpandableListItemAdapter;
    /**
     * Shared loader singleton; the per-display options are built in onCreate.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageLoaderOptions;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Position of the row whose SMS action was tapped last; a picked contact number is written
     * into this row.
     */
    private int index = 0;
    /**
     * Request codes for startActivityForResult; only PICK_CONTACT results are read back, SEND_SMS
     * results are passed to super unchanged.
     */
    private int PICK_CONTACT = 4;
    private int SEND_SMS = 5;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate, which the send-SMS handler uses while the
        // activity lives.
        myDb.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, so a cancelled picker leaves the row's phone
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_CONTACT) {
                Uri uri = data.getData();
                if (uri != null) {
                    Cursor c = null;
                    try {
                        // The picker was limited to the Phone content type, so the returned uri
                        // names a phone data row; column 0 of this projection is the number.
                        c = getContentResolver().query(uri, new String[]{
                                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                                        ContactsContract.CommonDataKinds.Phone.TYPE
                                },
                                null, null, null);

                        if (c != null && c.moveToFirst()) {
                            String number = c.getString(0);
                            // The number is kept in memory only; it is stored in the database when
                            // the send button is tapped, because the rebind rebuilds that button's
                            // tag from getPhone.
                            bdArray.get(index).setPhone(number);
                            mExpandableListItemAdapter.notifyDataSetChanged();
                        }
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_list);
        CalendarApplication application = (CalendarApplication) getApplication();
        Tracker mTracker = application.getTracker(CalendarApplication.TrackerName.APP_TRACKER);
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName("BirthdaysOfDay Hit");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Fills in the global fonts and screen sizes when MY_FONT is still unset, since the
        // typefaces and window sizing below read them.
        if (GlobVar.MY_FONT == null) {
            GlobVar.setToDefault(this);
        }

        // With no memory or disk cache, every bind reloads the picture. The placeholder and the
        // view reset keep a recycled row from briefly showing the previous person's picture.
        // Corners are rounded with radius 10.
        imageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();

        // Sizes the window as a popup, for example a 1080x1920 screen gives 1026x1344.
        getWindow().setLayout((int) (GlobVar.SCREEN_WIDTH * 0.95), (int) (GlobVar.SCREEN_HEIGHT * 0.7));
        Intent intent = getIntent();
        // Missing extras default to 0, which is passed to the query as is.
        int dayInt = intent.getIntExtra("day", 0);
        int mthInt = intent.getIntExtra("month", 0);

        TextView title = (TextView) findViewById(R.id.textView_birthdays_title);
        title.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        mListView = (ListView) findViewById(R.id.listView_birthdays);
        myDb = new MyDatabase(this);
        bdArray = myDb.extractBirthdayByDayMonth(dayInt, mthInt);
        mExpandableListItemAdapter = new MyExpandableListItemAdapter(this, bdArray);

        AnimationAdapter animAdapter = new ScaleInAnimationAdapter(mExpandableListItemAdapter);
        // The animation adapter needs the list view to run its item animations.
        animAdapter.setAbsListView(getListView());
        getListView().setAdapter(animAdapter);
        // Allows at most one card to be open at a time.
        mExpandableListItemAdapter.setLimit(1);
        // With fewer than two entries the first card opens at once, so a lone birthday shows its
        // actions without a tap.
        if (bdArray.size() < 2) {
            mExpandableListItemAdapter.expand(0);
        }
    }

    ListView getListView() {
        return mListView;
    }

    /**
     * Builds the closed header (getTitleView) and the action panel (getContentView) for each
     * birthday. The expanded map is kept apart from the library's own open state and controls only
     * the phone panel.
     */
    private class MyExpandableListItemAdapter extends ExpandableListItemAdapter<Struct_BirthdayDetails> {
        private Context mContext;
        private ArrayList<Struct_BirthdayDetails> items;
        /**
         * Positions whose phone panel is shown. Each SMS tap replaces the whole map, so at most
         * one position is true.
         */
        private SparseBooleanArray expanded = new SparseBooleanArray();
        /**
         * Set by an SMS tap and cleared when the contact picker opens, so later rebinds of the
         * same row do not open the picker again.
         */
        private boolean pickContact = false;

        private MyExpandableListItemAdapter(Context context, ArrayList<Struct_BirthdayDetails> items) {
            super(context, R.layout.birthday_expandablelistitem_card, R.id.activity_expandablelistitem_card_title,
                    R.id.activity_expandablelistitem_card_content, items);
            this.mContext = context;
            this.items = items;
        }

        @Override
        public View getTitleView(int position, View convertView, ViewGroup parent) {
            // The holder pattern reuses looked-up child views when the list recycles a row.
            View row = convertView;
            UserInfo holder;

            if (row == null) {
                final LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                row = inflater.inflate(R.layout.birthday_expandablelistview_title, parent, false);
                holder = new UserInfo();
                holder.profileImage = (ImageView) row.findViewById(R.id.imageView_profile);
                holder.name = (TextView) row.findViewById(R.id.textView_name);
                holder.downArrow = (ImageView) row.findViewById(R.id.imageView_icon);
                row.setTag(holder);
            } else {
                holder = (UserInfo) row.getTag();
            }

            String imageUri;
            Struct_BirthdayDetails aUserBirthday = items.get(position);
            if (GlobVar.NEED_TYPEFACE) {
                holder.name.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT));
            }
            holder.name.setText(aUserBirthday.getName());

            // Converts 60 dp to pixels, rounding to nearest: density 2.0 gives 120.5, cast to 120.
            final int px = (int) (60 * GlobVar.LOGICAL_DENSITY + 0.5);

            // The picture directory is chosen from the external cache when external storage is
            // mounted, else from the internal cache.
            Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            String picturePath;
            if (isSDPresent) {
                String full = "";
                try {
                    // getExternalCacheDir can return null; the caught exception shows a toast and
                    // closes the activity.
                    full = row.getContext().getExternalCacheDir().getPath();
                } catch (NullPointerException e) {
                    Toast.makeText(mContext, "Problem accessing SD card", Toast.LENGTH_SHORT).show();
                    finish();
                    return row;
                }
                String storageRoot = android.os.Environment.getExternalStorageDirectory().getPath();

                // Strips the external storage root from the cache path and appends the entry's id.
                // For example, cache "/storage/emulated/0/Android/data/pkg/cache" with root
                // "/storage/emulated/0" gives "/Android/data/pkg/cache" followed directly by the
                // id.
                picturePath = full.substring(storageRoot.length(), full.length()) + aUserBirthday.getFid();
            } else {
                String full = row.getContext().getCacheDir().getPath();
                String storageRoot = android.os.Environment.getExternalStorageDirectory().getPath();
                picturePath = full.substring(storageRoot.length(), full.length()) + aUserBirthday.getFid();
            }

            // Entries added by hand load a local jpg under /mnt/sdcard; all others request a
            // px-square picture from the Graph API by id.
            if (aUserBirthday.getSource().equals("manual")) {
                imageUri = "file:///mnt/sdcard" + picturePath + ".jpg";
            } else {
                imageUri = "http://graph.facebook.com/" + aUserBirthday.getFid() + "/picture?width=" + px + "&height=" + px;
            }
            // The listener fades the picture in only the first time its URI finishes loading.
            imageLoader.displayImage(imageUri, holder.profileImage, imageLoaderOptions, animateFirstListener);

            return row;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getContentView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ActionButtons cHolder;

            if (row == null) {
                final LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                row = inflater.inflate(R.layout.birthday_expandablelistview_content, parent, false);
                cHolder = new ActionButtons();
                cHolder.fbWrite = (RelativeLayout) row.findViewById(R.id.layout_fbAction);
                cHolder.smsSend = (RelativeLayout) row.findViewById(R.id.layout_smsAction);
                cHolder.phoneLayout = (RelativeLayout) row.findViewById(R.id.layout_phone);
                cHolder.phoneNum = (EditText) row.findViewById(R.id.phonenumber);
                cHolder.sendSms = (TextView) row.findViewById(R.id.textView_browse);
                cHolder.browseContact = (ImageView) row.findViewById(R.id.imageView_browse);
                // The listener is attached only when the row is inflated. It reads the position
                // from the tag set on every bind, so a recycled row acts on its current position.
                cHolder.smsSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        index = pos;
                        // A fresh map clears any earlier open panel. pickContact makes the rebind
                        // triggered by notifyDataSetChanged open the picker if this row has no
                        // number.
                        expanded = new SparseBooleanArray();
                        expanded.put(pos, true);
                        pickContact = true;
                        notifyDataSetChanged();
                    }
                });
                row.setTag(cHolder);
            } else {
                cHolder = (ActionButtons) row.getTag();
            }

            // Refreshed on every bind because recycled rows change position.
            cHolder.smsSend.setTag(position);

            TextView fbs = (TextView) row.findViewById(R.id.textView_fbText);
            fbs.setTypeface(Typefaces.get(mContext, GlobVar.RO_FONT));

            TextView sns = (TextView) row.findViewById(R.id.textView_smsText);
            sns.setTypeface(Typefaces.get(mContext, GlobVar.RO_FONT));

            cHolder.phoneNum.setTypeface(Typefaces.get(mContext, GlobVar.RO_FONT));
            cHolder.sendSms.setTypeface(Typefaces.get(mContext, GlobVar.RO_FONT));
            Struct_BirthdayDetails aUserBirthday = items.get(position);

            // The Facebook action is shown only for entries from that source; the id is kept in
            // the tag for the click handler.
            if (aUserBirthday.getSource().equals("facebook")) {
                cHolder.fbWrite.setTag(aUserBirthday.getFid());
                cHolder.fbWrite.setVisibility(View.VISIBLE);
            } else {
                cHolder.fbWrite.setVisibility(View.GONE);
            }

            if (expanded.get(position, false)) {
                cHolder.phoneLayout.setVisibility(View.VISIBLE);
                // A null, empty, or literal "null" phone counts as missing.
                if ((aUserBirthday.getPhone() != null) && !(aUserBirthday.getPhone().equals("")) && !(aUserBirthday.getPhone().equals("null"))) {
                    cHolder.phoneNum.setText(aUserBirthday.getPhone());
                } else if (pickContact) {
                    // No stored number yet: let the user pick one from contacts, once per SMS tap
                    pickContact = false;
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, PICK_CONTACT);
                }
            } else {
                cHolder.phoneLayout.setVisibility(View.GONE);
            }

            // Handlers are reassigned on each bind and read their data from view tags, so they
            // always match the row's current entry.
            cHolder.fbWrite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = (String) v.getTag();
                    Intent facebookIntent = getOpenFacebookIntent(mContext, id);
                    startActivity(facebookIntent);
                }
            });

            // Tapping the number field or the browse icon always opens the picker, whatever
            // pickContact says.
            cHolder.phoneNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, PICK_CONTACT);
                }
            });

            cHolder.browseContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, PICK_CONTACT);
                }
            });

            // Tag holds "phone$name$fid" for the SMS click handler
            cHolder.sendSms.setTag(aUserBirthday.getPhone() + "$" + aUserBirthday.getName() + "$" + aUserBirthday.getFid());
            // A null phone becomes the text "null" in the tag, for example "null$Ann$123". The
            // check below then rejects it, so nothing is sent.
            cHolder.sendSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringTokenizer tokens = new StringTokenizer(v.getTag().toString(), "$");
                    String newPhone = tokens.nextToken();
                    String name = tokens.nextToken();
                    String fid = tokens.nextToken();

                    // Saves the number against the id before opening the messaging app. It is
                    // opened on an smsto: address with the greeting prefilled and asked to close
                    // after sending.
                    if (newPhone != null && !newPhone.equals("") && !newPhone.equals("null")) {
                        myDb.updatePhoneNum(fid, newPhone);
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.putExtra("address", newPhone);
                        intent.putExtra("sms_body", "Happy Birthday, " + name + "!");
                        intent.setData(Uri.parse("smsto:" + newPhone));
                        intent.putExtra("exit_on_sent", true);
                        startActivityForResult(intent, SEND_SMS);
                    }
                }
            });

            return row;
        }

        private class UserInfo {
            ImageView profileImage;
            TextView name;
            ImageView downArrow;
        }

        private class ActionButtons {
            RelativeLayout fbWrite;
            RelativeLayout smsSend;
            RelativeLayout phoneLayout;
            EditText phoneNum;
            TextView sendSms;
            ImageView browseContact;
        }
    }

    /**
     * Fades a picture in only on its first completed load. The URI list is static, so it spans
     * every instance of this activity in the process.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Once a URI is in the list, later loads of that picture appear with no fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Opens the profile in the Facebook app when its package is installed. If getPackageInfo
     * throws because the package is missing, it falls back to a fixed web page.
     */
    private static Intent getOpenFacebookIntent(Context context, String fbid) {
        Intent intent;
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + fbid));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampledeveloper"));
        }
        return intent;
    }
}
