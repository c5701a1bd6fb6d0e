/*
 * Wraps a SeekableDefaultImpl so that every call to it runs on one single-thread executor, which
 * serialises access to its state from any caller thread. Notifications and seeks that need no
 * answer are queued and return at once. setCanSeek, reset, the queries and handler registration
 * block until their task has run, and carry any result back in a SeekableCallablePayload. Once the
 * executor is shut down, tasks are not submitted and a PlayerException is fired to the listener
 * instead; blocking queries then fall back to a default value.
 */
package com.calbeto.adk.playback.normalizer.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.playback.normalizer.api.SeekSuccessEvent;
import com.calbeto.adk.playback.normalizer.api.Seekable;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.PLEvent;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SeekableServiceImpl implements Seekable {
	/**
	 * Reached only from tasks running on the executor, never directly from the caller's thread.
	 */
	private final SeekableDefaultImpl seekable;
    /**
     * A fixed pool of one thread, so submitted tasks run one at a time in submission order.
     */
    private final ExecutorService executor;
    private final HasValueChangeHandlers<SeekSuccessEvent> seekSuccessHandler;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    public SeekableServiceImpl(HasCurrentTime hasCurrentTime, int seekPrecision, int failedSeekResetThreshold, int shortSeekResetThreshold, HasPlayerExceptionListener hasPlayerExceptionListener) {
    	this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    	this.seekable = new SeekableDefaultImpl(hasCurrentTime, seekPrecision, failedSeekResetThreshold, shortSeekResetThreshold);
    	this.executor = Executors.newFixedThreadPool(1);
    	// Registrations made through this handler are also routed onto the executor; see
    	// SeekSuccessHandler.
    	this.seekSuccessHandler = new SeekSuccessHandler(this);
    }

    public void setCanSeek(final CanSeek canSeek) {
    	// Blocks so the new CanSeek is in place before the caller continues.
    	submitSynchronous(new Callable<SeekableCallablePayload>() {
	     		@Override
				public SeekableCallablePayload call() throws Exception {
	     			seekable.setCanSeek(canSeek);
	     			return new SeekableCallablePayload();
			    }
		});
    }

    @Override
    public void blockingEventStart(final String eventName) {
    	// Queued without waiting; because there is one thread, it still runs before any task
    	// submitted after it, synchronous or not.
    	submitAsynchronous(new Callable<SeekableCallablePayload>() {
	     		@Override
				public SeekableCallablePayload call() throws Exception {
			        seekable.blockingEventStart(eventName);
	     			return new SeekableCallablePayload();
			    }
		});
    }

	@Override
    public void blockingEventEnd(final String eventName) {
    	submitAsynchronous(new Callable<SeekableCallablePayload>() {
	     		@Override
				public SeekableCallablePayload call() throws Exception {
			        seekable.blockingEventEnd(eventName);
	     			return new SeekableCallablePayload();
			    }
		});
    }

	@Override
	public int getCurrentPosition() {
		SeekableCallablePayload seekableCallablePayload = submitSynchronous(new Callable<SeekableCallablePayload>() {
       		@Override
       		public SeekableCallablePayload call() throws Exception {
	       		SeekableCallablePayload seekableCallablePayload = new SeekableCallablePayload();
	       		seekableCallablePayload.currentPosition =  seekable.getCurrentPosition();
	       		return seekableCallablePayload;
       		}
      	});

		// submitSynchronous gives null when the executor is shut down, the wait is interrupted or
		// the task threw, and -1 is returned in that case.
		return seekableCallablePayload != null ? seekableCallablePayload.currentPosition : -1;
	}

	@Override
	public void seekTo(final int position) {
    	submitAsynchronous(new Callable<SeekableCallablePayload>() {
        		@Override
                public SeekableCallablePayload call() throws Exception {
            		seekable.seekTo(position);
            		return new SeekableCallablePayload();
        		}
       	 });
	}

	@Override
	public void seekToFinished(final int position) {
		submitAsynchronous(new Callable<SeekableCallablePayload>() {
       		@Override
               public SeekableCallablePayload call() throws Exception {
       			seekable.seekToFinished(position);
       		return new SeekableCallablePayload();
       		}
      	 });
	}

	@Override
	public void reset() {
		// Waits for the reset to run, so the caller continues only after the wrapped state has
		// been reset.
		submitSynchronous(new Callable<SeekableCallablePayload>() {
      		@Override
      		public SeekableCallablePayload call() throws Exception {
      			seekable.reset();
      			return new SeekableCallablePayload();
      		}
     	 });
	}

	/** Carries results from the executor thread back to the caller. **/
	private static class SeekableCallablePayload {
		/**
		 * Each task fills only the field its query needs; the other fields keep their defaults.
		 */
		boolean isResetting;
		HandlerRegistration seekSuccessHandlerRegistration;
		int currentPosition;
	}

	@Override
	public boolean isResetting() {
		 SeekableCallablePayload seekableCallablePayload = submitSynchronous(new Callable<SeekableCallablePayload>() {
       		@Override
       		public SeekableCallablePayload call() throws Exception {
       			SeekableCallablePayload seekableCallablePayload = new SeekableCallablePayload();
       			seekableCallablePayload.isResetting =  seekable.isResetting();
       			return seekableCallablePayload;
       		}
			});

		// Falls back to false when no payload came back.
		return seekableCallablePayload == null ? false : seekableCallablePayload.isResetting;
	}

    @Override
    public void playbackStarted() {
		submitAsynchronous(new Callable<SeekableCallablePayload>() {
       		@Override
               public SeekableCallablePayload call() throws Exception {
       			seekable.playbackStarted();
       			return new SeekableCallablePayload();
       		}
       });
    }

    @Override
    public void playbackStopped() {
		submitAsynchronous(new Callable<SeekableCallablePayload>() {
       		@Override
               public SeekableCallablePayload call() throws Exception {
       			seekable.playbackStopped();
       			return new SeekableCallablePayload();
       		}
       });
    }

    @Override
    public HasValueChangeHandlers<SeekSuccessEvent> getSeekSuccessHandler() {
        return seekSuccessHandler;
    }

    @Override
    public Lifecycle getLifecycle() {
        return null;
    }

    /**
     * Fire-and-forget: the returned Future is not kept, so an exception thrown inside the task
     * stays in that Future and is not passed to the exception listener.
     */
    private void submitAsynchronous(Callable<SeekableCallablePayload> seekableCallablePayloadCallable) {
        if (executor.isShutdown() || executor.isTerminated()) {
        	hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed to update seekable because thread executor is shutdown", 0, 0)));
        } else {
            executor.submit(seekableCallablePayloadCallable);
        }
    }

    /**
     * Submits the task and waits on its Future. It returns the task's payload, or null after
     * firing a PlayerException when the executor is shut down, the wait is interrupted, or the
     * task threw and the exception arrived wrapped in an ExecutionException.
     */
    private SeekableCallablePayload submitSynchronous(Callable<SeekableCallablePayload> seekableCallablePayloadCallable) {
        if (executor.isShutdown() || executor.isTerminated()) {
        	hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed to update seekable because thread executor is shutdown", 0, 0)));
        } else {
            try {
                // Must not be called from a task already on the executor: the only thread would be
                // busy and this wait would never end.
                return executor.submit(seekableCallablePayloadCallable).get();
            } catch (InterruptedException e) {
           		hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e, 0, 0)));
            } catch (ExecutionException e) {
           		hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e, 0, 0)));
            }
        }
        return null;
    }

    private static class LifecycleDefaultImpl implements Lifecycle {
		private final SeekableServiceImpl seekableService;

		private LifecycleDefaultImpl(SeekableServiceImpl seekableService) {
			this.seekableService = seekableService;
		}

		@Override
		public void destroy() {
            // Stops new submissions and gives queued tasks up to 60 seconds to finish; after that,
            // or if this thread is interrupted while waiting, shutdownNow interrupts the rest.
            seekableService.executor.shutdown();
            try {
                if(!seekableService.executor.awaitTermination(60, TimeUnit.SECONDS)){
                	seekableService.executor.shutdownNow();
                }
            }
            catch (InterruptedException e){
            	seekableService.executor.shutdownNow();
            }
		}

		@Override
		public void onPause() {

		}

		@Override
		public void onResume() {

		}
    }

    /**
     * Adds handlers to the wrapped seekable's success handler on the executor thread, and returns
     * a registration whose removal is also queued there.
     */
    private static class SeekSuccessHandler implements HasValueChangeHandlers<SeekSuccessEvent> {
		private final SeekableServiceImpl seekableService;

		private SeekSuccessHandler(SeekableServiceImpl seekableService) {
			this.seekableService = seekableService;
		}

		@Override
		public HandlerRegistration addValueChangeHandler(
				final ValueChangeHandler<SeekSuccessEvent> handler) {
			SeekableCallablePayload seekableCallablePayload = seekableService.submitSynchronous(new Callable<SeekableCallablePayload>() {
	            @Override
	            public SeekableCallablePayload call() throws Exception {
	            	SeekableCallablePayload seekableCallablePayload = new SeekableCallablePayload();
	            	seekableCallablePayload.seekSuccessHandlerRegistration = seekableService.seekable.getSeekSuccessHandler().addValueChangeHandler(handler);
	            	return seekableCallablePayload;
	            }
	        });

			// When the registration task did not run, a registration whose removal does nothing is
			// returned.
			return seekableCallablePayload == null ? new HandlerRegistration() {
				@Override
				public void removeHandler() {

				}

			} :
					new HandlerRegistration() {
				@Override
				public void removeHandler() {
					// Removal is queued without waiting, so it runs after every task already
					// submitted.
					seekableService.submitAsynchronous(new Callable<SeekableCallablePayload>() {
						@Override
						public SeekableCallablePayload call() throws Exception {
							seekableCallablePayload.seekSuccessHandlerRegistration.removeHandler();
							return new SeekableCallablePayload();
						}
					});
				}
			};
		}

		@Override
		public void fireEvent(PLEvent<?> plEvent) {
			// Events are not fired through this handler.
		}
    }
}
