// Stand-in for RxJava 1.1's rx.Completable.CompletableTransformer, which RxJava 1.3.8 (the served
// version) renamed Completable.Transformer. RxLifecycle 0.6.1 was built against RxJava 1.1: its
// transformers name this type, so every bindUntilEvent fails to load on the JVM without it.
package rx;

import rx.functions.Func1;

/**
 * Its binary name matches the nested type's, so classes compiled against RxJava 1.1 resolve it.
 */
public interface Completable$CompletableTransformer extends Func1<Completable, Completable> {
}
