package kotlinx.coroutines.debug.internal;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

@Metadata(bv = {}, d1 = {"\0\u000e\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\u001a\u0014\u0010\u0003\u001a\u00020\u00022\n\u0010\u0001\u001a\u0006\u0012\u0002\b\u00030\0H\0\u001a\u0014\u0010\u0004\u001a\u00020\u00022\n\u0010\u0001\u001a\u0006\u0012\u0002\b\u00030\0H\0\u001a\"\u0010\u0007\u001a\b\u0012\u0004\u0012\u00028\u00000\0\"\u0004\b\0\u0010\u00052\f\u0010\u0006\u001a\b\u0012\u0004\u0012\u00028\u00000\0H\0\u00a8\u0006\b"}, d2 = {"Lkotlin/coroutines/d;", "frame", "Lkotlin/l2;", "b", "c", "T", "completion", "a", "kotlinx-coroutines-core"}, k = 2, mv = {1, 5, 1})
public final class h_2 {
    @x4.d_2
    public static final <T> Continuation<T> a(@x4.d_2 Continuation<? super T> completion) {
        return f_2.a.F(completion);
    }

    public static final void b(@x4.d_2 Continuation<?> frame) {
        f_2.a.G(frame);
    }

    public static final void c(@x4.d_2 Continuation<?> frame) {
        f_2.a.H(frame);
    }
}
