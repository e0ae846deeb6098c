package com.selderio.app.Activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

/**
 * Shows a profile's code ("ProCode") as a QR image, with the profile's name, picture and the code
 * itself.
 */
public class QRCodeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Width and height of the QR bitmap in pixels; the ImageView scales it.
     */
    private static final int QR_SIZE = 512;

    LinearLayout img_back;
    ImageView img_qr_profile, img_qr_code;
    TextView txt_qr_name, txt_qr_code;
    String proId = "", proName = "", proImage = "", proCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        doDeclaration();
    }

    private void doDeclaration() {
        proId = getIntent().getStringExtra("PROID");
        proName = getIntent().getStringExtra("ProName");
        proImage = getIntent().getStringExtra("ProImage");
        proCode = getIntent().getStringExtra("ProCode");

        img_back = findViewById(R.id.img_back);
        img_qr_profile = findViewById(R.id.img_qr_profile);
        img_qr_code = findViewById(R.id.img_qr_code);
        txt_qr_name = findViewById(R.id.txt_qr_name);
        txt_qr_code = findViewById(R.id.txt_qr_code);

        // Mode 2 is the direction these screens apply to text that came from the server.
        txt_qr_name.setText(Function.TextEncodeDecode(proName, 2));
        Function.LoadProfileImage(this, img_qr_profile, proImage, proId);
        txt_qr_code.setText(proCode);
        // An empty code has nothing to encode, so the QR image stays empty.
        if (proCode != null && !proCode.equals("")) {
            try {
                img_qr_code.setImageBitmap(CreateQRCode(proCode));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        img_back.setOnClickListener(this);
    }

    /**
     * Encodes the text with ZXing and draws each module of the matrix as a black or white pixel.
     */
    private Bitmap CreateQRCode(String text) throws WriterException {
        BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        // Read back from the matrix rather than QR_SIZE, since ZXing returns a larger matrix when
        // the code needs more modules than QR_SIZE holds.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order. In a 512-wide matrix, point (3, 2) is index 2 * 512 + 3 = 1027.
                pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // At 512 by 512 pixels, ARGB_8888 takes 4 bytes a pixel, about 1 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
