package com.rennetra.systememoji.stickerdesign.textglyph.monostyle;

import com.rennetra.systememoji.R;
import com.rennetra.systememoji.stickerdesign.textglyph.Glyph;

/**
 * One letter of the mono packet. index is the letter's position in the alphabet and picks its
 * drawable; variant 0 is the only style there is.
 */
public class MonoGlyph extends Glyph {

    private static final int[] DRAWABLES = {
            R.drawable.glyph_mono_a, R.drawable.glyph_mono_b, R.drawable.glyph_mono_c,
            R.drawable.glyph_mono_d, R.drawable.glyph_mono_e, R.drawable.glyph_mono_f,
            R.drawable.glyph_mono_g, R.drawable.glyph_mono_h, R.drawable.glyph_mono_i,
            R.drawable.glyph_mono_j, R.drawable.glyph_mono_k, R.drawable.glyph_mono_l,
            R.drawable.glyph_mono_m, R.drawable.glyph_mono_n, R.drawable.glyph_mono_o,
            R.drawable.glyph_mono_p, R.drawable.glyph_mono_q, R.drawable.glyph_mono_r,
            R.drawable.glyph_mono_s, R.drawable.glyph_mono_t, R.drawable.glyph_mono_u,
            R.drawable.glyph_mono_v, R.drawable.glyph_mono_w, R.drawable.glyph_mono_x,
            R.drawable.glyph_mono_y, R.drawable.glyph_mono_z,
    };

    public MonoGlyph(int codePoint, int index, int variant) {
        super(codePoint, DRAWABLES[index]);
    }
}
