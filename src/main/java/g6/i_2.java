package g6;

import h5.i0_2;

public final class i_2 implements f6.e_2 {
    public static final i_2 a = new i_2();

    private i_2() {
    }

    @Override
    public Object emit(Object value, l5.d_2 continuation) {
        return i0_2.a;
    }
}
