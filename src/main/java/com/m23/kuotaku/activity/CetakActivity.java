/*
 * Shows a transaction receipt and lets the user print it on a paired Bluetooth printer or share it
 * as a JPEG or a PDF. onCreate either fetches the receipt with fetchStruk, whose success handler
 * calls renderStruk, or takes a receipt parceled into the Intent and renders it directly.
 * renderStruk builds rows from the receipt's columns and may fold a stored admin fee into the
 * total once, then render again. The print and share buttons go through a permission request whose
 * granted callback acts on request code 20 or 21. totalValue and adminFee are shared state:
 * renderStruk sets them, and the PDF and the printer text read them.
 */
package com.m23.kuotaku.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.StrukColModel;
import com.m23.kuotaku.models.objects.StrukModel;
import com.m23.kuotaku.models.responses.DataResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.PermissionDialogs;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.ThemeColors;

import dialog.SimpleAlertDialog;

import base.BaseActivity;
import databinding.ActivityCetakBinding;
import bluetooth.BluetoothPrinter;
import bluetooth.BluetoothPrinters;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.core.AppContainer;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.m23.kuotaku.utils.FontLoader;
import com.m23.kuotaku.utils.CurrencyFormatter;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import permission.PermissionDeniedListener;
import permission.PermissionGrantedListener;
import permission.PermissionListener;
import permission.PermissionRequest;
import printing.UserChoicePrinterListener;
import app.network.request.AccountRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The column type drives all three outputs: 1 shows the captured total, 2 is a centred token
 * block, 3 is formatted as currency, 4 shows the admin fee, and 0 or any other type is shown as is
 * on screen and in print.
 */
public class CetakActivity extends BaseActivity implements PermissionGrantedListener, PermissionDeniedListener {

    public ActivityCetakBinding binding;
    /**
     * Base for the permission request codes: 20 asks for Bluetooth before printing and 21 asks for
     * storage before sharing.
     */
    public static final int REQUEST_NONE = 0;
    public LinearLayout columnsLayout;
    public LinearLayout tokensLayout;
    public MaterialCardView strukCard;
    public MaterialButton cetakButton;
    public MaterialButton shareButton;
    public MaterialToolbar toolbar;
    public AppBarLayout appBar;
    public StrukModel struk;
    /**
     * Only totalValue (null) and adminFee ("0") get initialisers here. totalValue stays null until
     * a total column (type 1) is rendered, then keeps that first value with any admin fee added.
     */
    public String  totalValue      = null,
            merchantName, merchantAddress, footerText, idClient, adminFee = "0";
    /**
     * Cleared before renderStruk calls itself again, so the admin fee is added at most once and
     * the recursion stops after one extra pass.
     */
    public boolean needsAdminFee   = true;
    public boolean printRequested  = false;
    public RequestQueue apiClient;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding            = DataBindingUtil.setContentView(this, R.layout.activity_cetak);
        View root               = this.binding.getRoot();
        this.columnsLayout      = root.findViewById(R.id.linearlayout_koloms);
        this.tokensLayout       = root.findViewById(R.id.linearlayout_tokens);
        this.strukCard          = root.findViewById(R.id.card_struk);
        this.cetakButton        = root.findViewById(R.id.btn_cetak);
        this.shareButton        = root.findViewById(R.id.btn_share);
        this.toolbar            = root.findViewById(R.id.topAppBar);
        this.appBar             = root.findViewById(R.id.main_appbar);
        // apiService is the Volley queue that fetchStruk sends its request through.
        AppContainer appContainer = AppContainer.getInstance(this);
        this.apiClient = appContainer.apiService;
        // With either id plus kodeproduk the receipt is fetched; otherwise a receipt parceled by
        // the caller is used, and with neither the screen closes.
        if((getIntent().hasExtra("idtransaksi") || getIntent().hasExtra("idclient")) && getIntent().hasExtra("kodeproduk")) {
            // When both ids are given idclient wins: isTransaksi is false and id is the client id.
            // Example: only idtransaksi "T7" with kodeproduk "P1" gives fetchStruk("T7", "P1", 1).
            boolean isTransaksi = !getIntent().hasExtra("idclient");
            // Null when only idtransaksi was given; the PDF is then named after the transaction id.
            this.idClient = getIntent().getExtras().getString("idclient");
            int isTransaksi_ = isTransaksi ? 1 : 0;
            String id = isTransaksi ? getIntent().getExtras().getString("idtransaksi") : getIntent().getExtras().getString("idclient"),
            kode = getIntent().getExtras().getString("kodeproduk");
            this.fetchStruk(id, kode, isTransaksi_);
        } else {
            if(getIntent().hasExtra("transfer_struk")) {
                this.struk = getIntent().getParcelableExtra("transfer_struk");
                // The column list travels as its own parcelable list extra and is attached to the
                // receipt here before rendering.
                this.struk.setColumns(getIntent().getParcelableArrayListExtra("transfer_struk_cols"));
                this.renderStruk();
            } else {
                this.finish();
            }
        }
        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, this.toolbar);
        // Color.parseColor throws IllegalArgumentException if the stored string is not a colour it
        // can parse.
        int primaryColor = Color.parseColor(SecurePrefs.getPrimaryColor(this));
        this.appBar.setBackgroundColor(primaryColor);
        ThemeColors.applyButtonColor(this, this.cetakButton);
        cetakButton.setOnClickListener(v -> {
            PermissionRequest.Builder request;
            // From Android 12 (API 31) Bluetooth connections need the runtime BLUETOOTH_CONNECT
            // permission; earlier versions use BLUETOOTH instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                request = new PermissionRequest.Builder(this);
                request.permissions = new String[]{Manifest.permission.BLUETOOTH_CONNECT};
            } else {
                request = new PermissionRequest.Builder(this);
                request.permissions = new String[]{Manifest.permission.BLUETOOTH};
            }
            request.grantedListener = this;
            request.deniedListener = this;
            request.request(REQUEST_NONE + 20);
        });
        shareButton.setOnClickListener(v -> {
            // Up to API 28 the JPEG is written straight into public Pictures, which needs
            // WRITE_EXTERNAL_STORAGE. Later versions use MediaStore or the app's own files
            // directory and share without asking.
            if(Build.VERSION.SDK_INT <= 28) {
                PermissionRequest.Builder request = new PermissionRequest.Builder(this);
                request.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                request.grantedListener = this;
                request.deniedListener = this;
                request.request(REQUEST_NONE + 21);
            } else {
                shareStruk();
            }
        });
        toolbar.setTitle(getString(R.string.cetak_struk));
        toolbar.setNavigationOnClickListener(v -> finish());
        // Menu items go to ToolbarMenuListener, which opens the admin fee input or the receipt
        // settings.
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
    }

    @Override
    public final void onPermissionGranted(int requestCode) {
        // Code 20 lists the paired printers to print on once the receipt is there; code 21 shares the receipt.
        if(requestCode == REQUEST_NONE + 20 && this.struk != null) {
            // buildStrukText also reloads merchantName and merchantAddress from SecurePrefs into
            // the fields.
            this.buildStrukText();
            // getDefaultAdapter returns null on devices without Bluetooth, which falls into the
            // disabled branch below.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                BluetoothPrinters printers = new BluetoothPrinters();
                ArrayList<String> names = new ArrayList<>();
                BluetoothPrinter[] nearby     = printers.getPairedPrinters();
                // Names are added in the order getPairedPrinters returns them, so a picked list
                // index matches the same position in that array; items and printers go to
                // UserChoicePrinterListener together.
                for(BluetoothPrinter bt : nearby) {
                    names.add(bt.device.getName());
                }
                CharSequence[] items = names.toArray(new CharSequence[names.size()]);
                AlertDialog.Builder listBuilder           = new MaterialAlertDialogBuilder(this);
                listBuilder.setTitle(getString(R.string.pilih_printer));
                listBuilder.setItems(items, new UserChoicePrinterListener(this, items, printers));
                listBuilder.show();
            } else {
                new SimpleAlertDialog(this, R.drawable.alert_image, "Bluetooth Tidak Aktif", "Mohon Aktifkan Bluetooth.");
            }
        } else if(requestCode == REQUEST_NONE + 21) {
            this.shareStruk();
        }
    }

    @Override
    public final void onPermissionCancelled(PermissionListener listener, int requestCode) {
        PermissionDialogs.showSettingsDialog(this, listener, requestCode);
    }

    @Override
    public final void onPermissionRationale(PermissionListener listener, int requestCode) {
        PermissionDialogs.showPermissionDialog(this, listener, requestCode);
    }

    @Override
    public final void onPermissionDenied(int requestCode) {
        String notif;
        if(requestCode == REQUEST_NONE + 20) {
            notif = "Akses Penggunaan Bluetooth Untuk Mengakses Printer Ditolak";
        } else if(requestCode == REQUEST_NONE + 21) {
            notif = "Akses Penggunaan Penyimpanan Untuk Mengirim File Ditolak";
        } else {
            // Unknown codes still show the dialog, with an empty message.
            notif = "";
        }
        new SimpleAlertDialog(this, R.drawable.alert_image, "Akses Ditolak", notif);
    }

    /**
     * The receipt type from getJenis picks the format: 0 shares a JPEG of the on-screen card, 1
     * draws and shares a PDF, and any other value does nothing.
     */
    public final void shareStruk() {
        if(this.struk != null) {
            int jenistrx = this.struk.getJenis();
            switch(jenistrx) {
                case 0:
                    View view = strukCard;
                    // The bitmap takes the card's current laid-out size. Bitmap.createBitmap
                    // throws IllegalArgumentException if the width or height is 0, as it is before
                    // the first layout.
                    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    view.draw(canvas);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    File outputFile = null;
                    String filename;
                    Uri outputUri;
                    merchantName = SecurePrefs.getStoreName(this);
                    // Example: store "Toko" and receipt id 15 give "Toko_15_struk.jpg".
                    filename = merchantName + "_" + this.struk.getId() + "_struk.jpg";
                    // From Android 10 the image is inserted into MediaStore under Pictures, and
                    // the returned content URI is shared directly.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, as MediaStore
                        // expects.
                        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());

                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        ContentResolver contentResolver = getContentResolver();
                        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                        outputUri = contentResolver.insert(imagesUri, values);

                        // JPEG quality 100. try-with-resources closes the stream before the URI is
                        // handed out, so the receiving app reads a complete file.
                        try (OutputStream outputStream = contentResolver.openOutputStream(outputUri)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        } catch (IOException e) {
                            ErrorReporter.reportError(this, "CetakActivity shareStandard()", e);
                            new SimpleAlertDialog(this, R.drawable.alert_image, getString(R.string.terjadi_kesalahan), "Gagal Memproses Gambar Struk");
                            // Both write-failure branches return before the chooser, so no share
                            // starts without a file.
                            return;
                        }
                    } else {
                        File outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        if (!outputDir.exists()) {
                            outputDir.mkdirs();
                        }
                        // A file with the same name already in Pictures is overwritten by
                        // FileOutputStream.
                        outputFile = new File(outputDir, filename);
                        try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        } catch (IOException e) {
                            ErrorReporter.reportError(this, "CetakActivity shareStandard()", e);
                            new SimpleAlertDialog(this, R.drawable.alert_image, getString(R.string.terjadi_kesalahan), "Gagal Memproses Gambar Struk");
                            return;
                        }
                        outputUri = FileProvider.getUriForFile(this, "com.m23.kuotaku.provider", outputFile);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, outputUri);
                    startActivity(Intent.createChooser(intent, getString(R.string.bagikan_struk)));
                    break;
                case 1:
                    Intent pdfIntent = new Intent(Intent.ACTION_SEND);
                    pdfIntent.setType("application/pdf");
                    PdfDocument pdfDocument = new PdfDocument();
                    // One page of 1200 by 480 points; every x and y below is in this space, with x
                    // 600 as the horizontal centre.
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(1200, 480, 1).create();
                    PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                    View viewPdf = new View(this);
                    viewPdf.draw(page.getCanvas());
                    canvas = page.getCanvas();
                    Paint textPaint = new Paint();
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(FontLoader.getFont(this, R.font.monda_bold));
                    textPaint.setColor(getColor(R.color.text));
                    textPaint.setTextSize(28);
                    canvas.drawText(this.struk.getTitle(), 1200 / 2, 45, textPaint);
                    // yPos is the next baseline for the left column, totals and tokens; columnYPos
                    // is the baseline of the plain entry being drawn; counter counts only types 0,
                    // 3 and 4.
                    int yPos = 90;
                    int xPos = 220, align;
                    int columnYPos = 90;
                    int counter = 0;
                    for (StrukColModel kolom : this.struk.getColumns()) {
                        Paint typePaint = new Paint();
                        Paint valuePaint = new Paint();
                        valuePaint.setColor(getColor(R.color.text));
                        typePaint.setColor(getColor(R.color.text));
                        typePaint.setTextSize(18);
                        valuePaint.setTextSize(18);
                        // Columns with a type outside 0–4 draw nothing in the PDF.
                        switch (kolom.getTipe()) {
                            case 0:
                            case 3:
                            case 4:
                                typePaint.setTypeface(FontLoader.getFont(this, R.font.monda_regular));
                                valuePaint.setTypeface(FontLoader.getFont(this, R.font.monda_regular));
                                // entries after the sixth are drawn in a second column on the right
                                if(counter >= 6) {
                                    // The right column puts values at x 870 and names 130 to the
                                    // left, at 740. Example: seven plain entries put the first six
                                    // on the left at baselines 90 to 215 (names at x 90, values at
                                    // x 220) and the seventh on the right at baseline 90.
                                    align = 870;
                                    if(counter == 6) {
                                        columnYPos = 90;
                                    } else {
                                        columnYPos += 25;
                                    }
                                } else {
                                    align = xPos;
                                }
                                String value = kolom.getValue();
                                if(kolom.getTipe() == 3) {
                                    value = CurrencyFormatter.format(value);
                                } else if(kolom.getTipe() == 4) {
                                    value = CurrencyFormatter.format(this.adminFee);
                                }
                                canvas.drawText(kolom.getNama(), align - 130, columnYPos, typePaint);
                                canvas.drawText(": " + value, align, columnYPos,  valuePaint);
                                // Right-column entries do not advance yPos, so totals and tokens
                                // drawn after them continue under the left column only.
                                if (counter < 6) {
                                    yPos += 25;
                                    columnYPos += 25;
                                }
                                counter++;
                                break;
                            case 1:
                                // This is normally already set by renderStruk, so the PDF shows
                                // the same total as the screen, admin fee included.
                                if(totalValue == null) totalValue = kolom.getValue();
                                typePaint.setTypeface(FontLoader.getFont(this, R.font.monda_bold));
                                valuePaint.setTypeface(FontLoader.getFont(this, R.font.monda_bold));
                                // yPos += 10 inside the call leaves a 10-point gap and draws the
                                // total at the new baseline.
                                canvas.drawText(kolom.getNama(), xPos - 130, yPos += 10, typePaint);
                                canvas.drawText(": " + CurrencyFormatter.format(totalValue), xPos, yPos, valuePaint);
                                yPos += 25;
                                break;
                            case 2:
                                typePaint.setTypeface(FontLoader.getFont(this, R.font.monda_bold));
                                valuePaint.setTypeface(FontLoader.getFont(this, R.font.monda_bold));
                                // Token block: a 15-point gap, then the centred name, the value 25
                                // lower, and 25 more before the next row. Example: yPos 240 puts
                                // the name at 255 and the value at 280, leaving yPos at 305.
                                yPos += 15;
                                typePaint.setTextAlign(Paint.Align.CENTER);
                                valuePaint.setTextAlign(Paint.Align.CENTER);
                                typePaint.setTextSize(20);
                                valuePaint.setTextSize(20);
                                canvas.drawText(kolom.getNama(), 1200 / 2, yPos, typePaint);
                                canvas.drawText(kolom.getValue(), 1200 / 2, yPos += 25, valuePaint);
                                yPos += 25;
                                break;
                        }
                    }
                    Paint footerPaint = new Paint();
                    footerPaint.setTextAlign(Paint.Align.CENTER);
                    footerPaint.setTypeface(FontLoader.getFont(this, R.font.monda_bold));
                    footerPaint.setColor(getColor(R.color.text));
                    footerPaint.setTextSize(18);
                    // The footer, the rule, the merchant line and the thanks use fixed baselines
                    // 377, 389, 405 and 460, independent of yPos.
                    canvas.drawText(this.struk.getFooter(), 1200 / 2, 377, footerPaint);
                    Paint linePaint = new Paint();
                    linePaint.setColor(getColor(R.color.text));
                    canvas.drawLine(220, 389, 1200 - 220, 389, linePaint);
                    merchantName = SecurePrefs.getStoreName(this);
                    merchantAddress = SecurePrefs.getAddress(this);
                    Paint merchantPaint = new Paint();
                    merchantPaint.setTextAlign(Paint.Align.CENTER);
                    merchantPaint.setTypeface(FontLoader.getFont(this, R.font.monda_regular));
                    merchantPaint.setColor(getColor(R.color.text));
                    merchantPaint.setTextSize(14);
                    // Store name and address are joined by "@" on one centred line.
                    canvas.drawText(merchantName + "@" + merchantAddress, 1200 / 2, 405, merchantPaint);
                    Paint tknsKasihPaint = new Paint();
                    tknsKasihPaint.setTextAlign(Paint.Align.CENTER);
                    tknsKasihPaint.setTypeface(FontLoader.getFont(this, R.font.monda_regular));
                    tknsKasihPaint.setColor(getColor(R.color.text));
                    tknsKasihPaint.setTextSize(16);
                    canvas.drawText("Terima Kasih", 1200 / 2, 460, tknsKasihPaint);
                    pdfDocument.finishPage(page);
                    // getExternalFilesDir is app-specific storage and needs no storage permission.
                    ContextWrapper wrapper = new ContextWrapper(getApplicationContext());
                    File file = wrapper.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                    // The file sits in the app's own external Documents directory and is named
                    // after idClient (or the transaction id), so a second PDF for it overwrites the first.
                    file = new File(file, "STRUK_" + (idClient != null ? idClient : this.struk.getIdtransaksi()) + ".pdf");
                    try (FileOutputStream pdfOut = new FileOutputStream(file)) {
                        pdfDocument.writeTo(pdfOut);
                    }  catch (IOException e) {
                        ErrorReporter.reportError(this, "CetakActivity sharePdf()", e);
                        Toast.makeText(this, "Gagal Membuat File PDF", Toast.LENGTH_SHORT).show();
                        // The document is closed on failure too, before returning.
                        pdfDocument.close();
                        return;
                    }
                    pdfDocument.close();
                    // Same provider authority as the image path, so this directory must be covered
                    // by a path the provider declares, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(this, "com.m23.kuotaku.provider", file);
                    pdfIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(pdfIntent, getString(R.string.bagikan_struk)));
                    break;
            }
        }
    }

    /**
     * Reads store name, address and footer from preferences, pushes them and the receipt into the
     * binding and flushes it with executePendingBindings, then rebuilds the column rows. Both
     * layouts are emptied first, so the second pass after the admin fee replaces rows instead of
     * duplicating them.
     */
    public final void renderStruk() {
        this.merchantName       = SecurePrefs.getStoreName(this);
        this.merchantAddress    = SecurePrefs.getAddress(this);
        this.footerText         = SecurePrefs.getDefaultPrefs(this).getString(getString(R.string.footer_key), "");
        this.binding.setStoreName(this.merchantName);
        this.binding.setAddress(this.merchantAddress);
        this.binding.setStruk(this.struk);
        this.binding.setFooter(this.footerText);
        this.binding.invalidateAll();
        this.binding.executePendingBindings();
        this.columnsLayout.removeAllViews();
        this.tokensLayout.removeAllViews();
        if(this.struk.getColumns() != null) {
            for(StrukColModel kolom : this.struk.getColumns()) {
                // setWidth and these LayoutParams take pixels, so the name column is 250 px wide
                // on every screen density.
                TableLayout.LayoutParams tvParams = new TableLayout.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT);
                TableLayout.LayoutParams tkbParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout container = null;
                TextView typetv = new TextView(this);
                typetv.setLayoutParams(tvParams);
                typetv.setWidth(250);
                typetv.setText(kolom.getNama());
                typetv.setTextSize(12);
                // Type 2 columns go to tokensLayout as a centred name over a centred value; every
                // other type becomes a horizontal name and value row in columnsLayout.
                if(kolom.getTipe() == 2) {
                    typetv.setTextAppearance(R.style.StrukKeyBold);
                    typetv.setTypeface(FontLoader.getFont(this, R.font.customfont_semibold));
                    typetv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    typetv.setTextSize(14);
                    this.tokensLayout.addView(typetv);
                } else {
                    container = new LinearLayout(this);
                    container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    container.setOrientation(LinearLayout.HORIZONTAL);
                    typetv.setTextAppearance(R.style.StrukKey);
                    typetv.setTypeface(FontLoader.getFont(this, R.font.customfont_medium));
                    container.addView(typetv);
                }
                TextView valuetv = new TextView(this);
                valuetv.setLayoutParams(tkbParams);
                String totalText;
                switch(kolom.getTipe()) {
                    default:
                        totalText = kolom.getValue();
                        break;
                    case 1:
                        // Only the first total column's value is captured; later total columns
                        // show that same captured total.
                        if(this.totalValue == null) this.totalValue = kolom.getValue();
                        totalText = CurrencyFormatter.format(this.totalValue);
                        break;
                    case 3:
                        totalText = CurrencyFormatter.format(kolom.getValue());
                        break;
                    case 4:
                        totalText = CurrencyFormatter.format(this.adminFee);
                        break;
                }
                valuetv.setText(totalText);
                valuetv.setTextAppearance(R.style.StrukValue);
                valuetv.setTypeface(FontLoader.getFont(this, R.font.customfont_regular));
                valuetv.setTextSize(12);
                if(kolom.getTipe() == 2) {
                    valuetv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    valuetv.setTextSize(16);
                    this.tokensLayout.addView(valuetv);
                } else {
                    if (container != null) {
                        container.addView(valuetv);
                        this.columnsLayout.addView(container);
                    }
                }
            }
        }
        // The fee is applied only when a total exists and the receipt did not come in through
        // transfer_struk. An empty admin preference counts as "0". Example: total "50000" with
        // admin "2500" is shown as 52500 on the second pass.
        if(needsAdminFee && this.totalValue != null && !this.getIntent().hasExtra("transfer_struk")) {
            String adminIn = SecurePrefs.getDefaultPrefs(this).getString(getString(R.string.admin_key), "");
            adminFee = adminIn.equals("") ? "0" : adminIn;
            needsAdminFee = false;
            addAdminFee();
            this.renderStruk();
        }
    }

    /**
     * Returns printer markup in which each line starts with [C] (centred) or [L] (left) and uses
     * font, b and qrcode tags. The order is: store name in big type, address, title, rule, one
     * line per column, rule, receipt footer, store footer, then an optional QR code.
     */
    public final String buildStrukText() {
        StringBuilder strukTextBuilder = new StringBuilder();
        merchantName = SecurePrefs.getStoreName(this);
        merchantAddress = SecurePrefs.getAddress(this);
        strukTextBuilder.append(new StringBuilder("[C]<b><font size='big'>").append(merchantName).append("</font></b>\n").toString());
        strukTextBuilder.append("[C]<font size='normal'>" + merchantAddress + "</font>\n");
        strukTextBuilder.append("[L]\n");
        strukTextBuilder.append("[C]<font size='normal'>" + this.struk.getTitle() + "</font>\n");
        strukTextBuilder.append("[C]================================\n\n");
        for (StrukColModel kolom : this.struk.getColumns()) {
            String s, value;
            switch (kolom.getTipe()) {
                default:
                    value = kolom.getValue();
                    s = "[L]<font size='normal'><b>" + kolom.getNama() + "</b></font>  " +
                            "[L]<font size='normal'>:   " + value + "</font>\n";
                    strukTextBuilder.append(s);
                    break;
                case 1:
                    strukTextBuilder.append("\n");
                    strukTextBuilder.append("[C]--------------------------------\n");
                    // The total line uses totalValue, not the column's own value, so it matches
                    // the screen, admin fee included.
                    value = CurrencyFormatter.format(this.totalValue);
                    s = "[L]<font size='normal'><b>" + kolom.getNama() + "</b></font>   " +
                            "[L]<font size='normal'>:   " + value + "</font>\n";
                    strukTextBuilder.append(s);
                    break;
                case 2:
                    strukTextBuilder.append("\n");
                    strukTextBuilder.append("[C]--------------------------------\n");
                    strukTextBuilder.append("[C]<font size='normal'><b>" + kolom.getNama() + "</b></font> \n");
                    // The preference defaults to true, which prints the token in the big font.
                    Boolean tkbBesar = SecurePrefs.getDefaultPrefs(this).getBoolean(getString(R.string.tokenbesar_key), true);
                    if(tkbBesar) {
                        strukTextBuilder.append("[C]<font size='big'>" + kolom.getValue() + "</font>\n");
                    } else {
                        strukTextBuilder.append("[C]<font size='normal'>" + kolom.getValue() + "</font>\n");
                    }
                    break;
                case 3:
                    value = CurrencyFormatter.format(kolom.getValue());
                    strukTextBuilder.append("[L]<font size='normal'><b>" + kolom.getNama() + "</b></font>   " +
                            "[L]<font size='normal'>:   " + value + "</font>\n");
                    break;
                case 4:
                    value = CurrencyFormatter.format(this.adminFee);
                    strukTextBuilder.append("[L]<font size='normal'><b>" + kolom.getNama() + "</b></font>  " +
                            "[L]<font size='normal'>:   " + value + "</font>\n");
                    break;

            }
        }
        strukTextBuilder.append("[L]\n");
        strukTextBuilder.append("[C]================================\n\n");
        strukTextBuilder.append("[C]<font size='normal'>" + this.struk.getFooter() + "</font>\n\n");
        // footerText comes from the preference read in renderStruk, so it holds the value from the
        // last render.
        strukTextBuilder.append("[C]<font size='normal'>" + this.footerText + "</font>\n\n");
        // The QR code preference defaults to on; the code encodes getIdtransaksi().
        Boolean qrcode = SecurePrefs.getDefaultPrefs(this).getBoolean(getString(R.string.qrcode_key), true);
        if(qrcode) {
            strukTextBuilder.append("\n\n");
            strukTextBuilder.append("[C]<qrcode size='20'>" + this.struk.getIdtransaksi() + "</qrcode>");
        }
        return strukTextBuilder.toString();
    }
    /**
     * Sends an AccountRequest through apiClient. On success renderStruk runs on the UI thread; a
     * response with success false shows the server message with a callback that finishes the
     * activity; an exception is reported and leaves the screen open without a receipt.
     */
    public final void fetchStruk(String id, String kode, int isTransaksi) {
        AccountRequest accountRequest = new AccountRequest(id, kode, isTransaksi, this,this.apiClient, new ResponseCallback(){

            @Override
            public void onResponse(JSONObject response) {
                try {
                    DataResponse data = new DataResponse(response, CetakActivity.this, 3);
                    if (data.success) {
                        // The parsed data is cast to StrukModel, so a payload of another type
                        // throws ClassCastException into the catch below.
                        CetakActivity.this.struk = (StrukModel)data.data;
                        CetakActivity.this.runOnUiThread(() -> {
                            CetakActivity.this.renderStruk();
                        });
                    } else {
                        new SimpleAlertDialog(CetakActivity.this, R.drawable.alert_image, CetakActivity.this.getString(R.string.gagal_membuat_struk), data.message, () -> {
                            CetakActivity.this.finish();
                        });
                    }
                } catch (Exception e) {
                    ErrorReporter.reportError(CetakActivity.this, "CetakActivity getStrukRequest()", e);
                    new SimpleAlertDialog(CetakActivity.this, R.drawable.alert_image, CetakActivity.this.getString(R.string.terjadi_kesalahan), CetakActivity.this.getString(R.string.gagal_memproses_struk));
                }
            }

            @Override
            public Boolean onError(VolleyError error) {
                return false;
            }

        });
    }

    /**
     * Adds adminFee to totalValue as floats and stores the sum truncated to an int string.
     * Example: "50000" and "2500" give "52500"; "10000.5" and "2.7" give 10003.2, stored as
     * "10003"; a fee of "0" or "" is skipped. If either string fails to parse, the exception is
     * swallowed and totalValue stays as it was.
     */
    public final void addAdminFee() {
        if(this.adminFee == null || this.totalValue == null) return;
        if(!this.adminFee.equals("") && !this.adminFee.equals("0")) {
            try {
            int totalInt = (int)(Float.parseFloat(this.totalValue) + Float.parseFloat(this.adminFee));
            this.totalValue = String.valueOf(totalInt);
            } catch(Exception ignored) {}
        }
    }
}
