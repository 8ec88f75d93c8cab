/*
 * A suspend lambda that takes only its continuation, does nothing and finishes with Unit. invoke
 * builds a fresh instance through create and runs invokeSuspend on it at once, so every call
 * starts from label 0. invokeSuspend never suspends. It only rethrows a failed result it was
 * resumed with.
 */
package com.alrato.full.components.main_search;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

// No-op suspend callback passed as the selection handler of the sample address items.
final class ComposableSingletons$BottomSearchKt$1 extends SuspendLambda
        implements Function1<Continuation<? super Unit>, Object> {
    int label;

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // label stays 0 because the body has no suspension point, so any other value means a
        // resume arrived out of order.
        if (label != 0) {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        ResultKt.throwOnFailure(result);
        return Unit.INSTANCE;
    }

    ComposableSingletons$BottomSearchKt$1(Continuation<? super ComposableSingletons$BottomSearchKt$1> continuation) {
        // Arity 1 counts the continuation as the single parameter of the Function1.
        super(1, (Continuation) continuation);
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return (Continuation) new ComposableSingletons$BottomSearchKt$1((Continuation) continuation);
    }

    @Override
    public final Object invoke(Continuation<? super Unit> continuation) {
        return ((ComposableSingletons$BottomSearchKt$1) (Object) create(continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
