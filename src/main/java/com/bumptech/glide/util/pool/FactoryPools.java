package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
  /**
   * One shared no-op instance serves every type through the unchecked cast in emptyResetter. It
   * never reads its argument, so the cast cannot fail at run time.
   */
  private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(Object object) {
      // Do nothing.
    }
  };

  /** Returns a {@link Pools.Pool} with the given factory and size. */
  public static <T extends Poolable> Pools.Pool<T> build(int size,
      Factory<T> factory) {
    // The synchronized delegate lets acquire and release be called from several threads. size caps
    // how many idle instances are kept, and releases beyond that are dropped.
    Pools.Pool<T> pool = new Pools.SynchronizedPool<T>(size);
    return build(pool, factory);
  }

  /** Returns a {@link Pools.Pool} for {@link java.util.List}s. */
  public static <T> Pools.Pool<List<T>> buildList() {
    // Default cap: at most 20 idle lists are kept.
    return buildList(20);
  }

  /** Returns a {@link Pools.Pool} with the given size for {@link java.util.List}s. */
  public static <T> Pools.Pool<List<T>> buildList(int size) {
    return FactoryPools.build(
        new Pools.SynchronizedPool<List<T>>(size),
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            // Cleared on release, so a reused list always starts empty and holds no references to
            // old elements.
            object.clear();
          }
        });
  }

  /** Returns a {@link Pools.Pool} wrapping another
   * {@link Pools.Pool} and using the given {@link Factory} to
   * create new instances; recycled instances are not reset. */
  private static <T extends Poolable> Pools.Pool<T> build(Pools.Pool<T> pool,
      Factory<T> factory) {
    return build(pool, factory, FactoryPools.<T>emptyResetter());
  }

  /** Returns a {@link Pools.Pool} wrapping another
   * {@link Pools.Pool} and using the given {@link Factory} to
   * create new instances and the given {@link Resetter} to reset recycled instances. */
  private static <T> Pools.Pool<T> build(Pools.Pool<T> pool,
      Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool<T>(pool, factory,
        resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> emptyResetter() {
    return (Resetter<T>) EMPTY_RESETTER;
  }

  /**
   * Allows resetting recycled objects
   * before returning them again from {@link Pools.Pool#acquire()}.
   *
   * @param <T> The type of object being recycled.
   */
  public static interface Resetter<T> {
    /** Resets the given object when it is released back to the pool. */
    void reset(T object);
  }

  /**
   * An interface that allows implementers to create a new instance for the given class.
   *
   * @param <T> The type of object to be created.
   */
  public static interface Factory<T> {
    /** Create a new instance. */
    T create();
  }

  /**
   * A class that allows implementers to be checked for whether or not they have been recycled.
   */
  public static interface Poolable {
    /**
     * Returns a {@link StateVerifier} to use to determine if the given object has
     * been recycled and is being used after being recycled.
     *
     * @see StateVerifier#setRecycled(boolean)
     */
    StateVerifier getVerifier();
  }

  /**
   * A wrapping
   * {@link Pools.Pool} that creates new instances using the given
   * {@link Factory} when there are no more recycled instances left in the delegate {@link Pools.Pool} and
   * resets instances with the given {@link Resetter} before they go back to the delegate.
   */
  private static final class FactoryPool<T> implements Pools.Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pools.Pool<T> pool;

    FactoryPool(Pools.Pool<T> pool, Factory<T> factory,
        Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // An empty delegate returns null. A new instance is then built, so acquire never returns
      // null unless the factory does.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Both new and reused instances are marked live before being handed out.
      if (result instanceof Poolable) {
        ((Poolable) result).getVerifier().setRecycled(false /*isRecycled*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // Order is: mark recycled, reset, then offer to the delegate. If the delegate is full it
      // returns false and the instance is dropped, still marked recycled.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().setRecycled(true /*isRecycled*/);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
