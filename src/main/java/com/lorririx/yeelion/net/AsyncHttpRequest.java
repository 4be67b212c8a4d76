/*
 * Runs the blocking HttpRequester calls and reports each outcome through a ResultCallback: call
 * with the body on success, or fail with one of four fixed messages chosen by exception type.
 * getAsync and postAsync submit the work to ThreadPoolManager, so their callbacks run on a pool
 * thread. get and post run the request and the callback on the calling thread. The POST variants
 * retry once after a plain IOException. A null callback means the outcome is simply dropped.
 */
package com.lorririx.yeelion.net;

import com.lorririx.yeelion.util.ThreadPoolManager;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownServiceException;

public class AsyncHttpRequest {
	/**
	 * Messages passed to fail. SERVER_ERROR_MESSAGE and REQUEST_ERROR_MESSAGE end with a trailing
	 * space.
	 */
	public static final String TIMEOUT_ERROR_MESSAGE = "网络超时！";
	public static final String NETWORK_ERROR_MESSAGE = "网络错误！";
	public static final String SERVER_ERROR_MESSAGE = "服务器异常！ ";
	public static final String REQUEST_ERROR_MESSAGE = "请求失败！ ";
	
	/**
	 * 使用线程池的方式异步获取网页get请求数据
	 */
	public static void getAsync(final String url,
			final ResultCallback callback) {
		// The method returns at once. The result comes back later through the callback on a worker
		// thread, so callers that update UI must switch threads themselves.
		ThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				String errorMessage = null;
				try {
					// 通过get请求来请求网页内容
					result = HttpRequester.fetchUrlContentWithClient(url);
				} catch (SocketTimeoutException e) {
					// The catch clauses run from most to least specific. SocketTimeoutException is
					// not a SocketException, so it needs its own clause. IOException must follow
					// all three of its subclasses, and Exception comes last.
					e.printStackTrace();
					errorMessage = TIMEOUT_ERROR_MESSAGE;
				} catch (SocketException e) {
					e.printStackTrace();
					errorMessage = NETWORK_ERROR_MESSAGE;
				} catch (UnknownServiceException e) {
					e.printStackTrace();
					errorMessage = SERVER_ERROR_MESSAGE;
				} catch (IOException e) {
					e.printStackTrace();
					errorMessage = REQUEST_ERROR_MESSAGE;
				} catch (Exception e) {
					e.printStackTrace();
					errorMessage = REQUEST_ERROR_MESSAGE;
				}
				// fetchUrlContentWithClient catches its own exceptions and returns null. So a
				// failed GET usually reaches this point with result null and errorMessage null,
				// and fail is then called with a null message.
				if (callback != null) {
					if ((errorMessage == null) && (result != null)) {
						callback.call(result);
					} else {
						callback.fail(errorMessage);
					}
				}
			}
		});
	}
	
	/**
	 * 使用线程池的方式异步获取网页post请求数据
	 */
	public static void postAsync(final String url,final String context, 
			final ResultCallback callback) {
		ThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				String errorMessage = null;
				try {
					// 通过post请求来请求网页内容
					result = HttpRequester.postUrlContent(url, context);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					errorMessage = TIMEOUT_ERROR_MESSAGE;
				} catch (SocketException e) {
					e.printStackTrace();
					errorMessage = NETWORK_ERROR_MESSAGE;
				} catch (UnknownServiceException e) {
					e.printStackTrace();
					errorMessage = SERVER_ERROR_MESSAGE;
				} catch (IOException e) {
					// Only IOExceptions not matched above get the second attempt, for example the
					// one HttpURLConnection raises when the server answers with an error status.
					// If the retry succeeds, errorMessage stays null and call receives its body.
					e.printStackTrace();
					// 再试一次
					try {
						result = HttpRequester.postUrlContent(url, context);
					} catch (IOException e1) {
						e1.printStackTrace();
						errorMessage = REQUEST_ERROR_MESSAGE;
					}
				} catch (Exception e) {
					e.printStackTrace();
					errorMessage = REQUEST_ERROR_MESSAGE;
				}
				
				if (callback != null) {
					// Only errorMessage is checked here, so a null result from a successful
					// request would still go to call.
					if (errorMessage == null) {
						callback.call(result);
					} else {
						callback.fail(errorMessage);
					}
				}
			}
		});
	}
	
	/**
	 * 在同一个线程的方式获取网页get请求数据
	 */
	public static void get(String url, ResultCallback callback) {
		// Synchronous: the network call blocks the caller until the callback has run.
		String result = null;
		String errorMessage = null;
		try {
			// 通过get请求来请求网页内容
			result = HttpRequester.fetchUrlContentWithClient(url);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			errorMessage = TIMEOUT_ERROR_MESSAGE;
		} catch (SocketException e) {
			e.printStackTrace();
			errorMessage = NETWORK_ERROR_MESSAGE;
		} catch (UnknownServiceException e) {
			e.printStackTrace();
			errorMessage = SERVER_ERROR_MESSAGE;
		} catch (IOException e) {
			e.printStackTrace();
			errorMessage = REQUEST_ERROR_MESSAGE;
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = REQUEST_ERROR_MESSAGE;
		}
		
		// Unlike getAsync, this checks only errorMessage. When fetchUrlContentWithClient swallows
		// an error and returns null, call receives null instead of fail being invoked.
		if (callback != null) {
			if (errorMessage == null) {
				callback.call(result);
			} else {
				callback.fail(errorMessage);
			}
		}
	}
	
	/**
	 * 在同一个线程的方式获取网页post请求数据
	 */
	public static void post(String url, String context, ResultCallback callback) {
		String result = null;
		String errorMessage = null;
		
		try {
			// 通过post请求来请求网页内容
			result = HttpRequester.postUrlContent(url, context);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			errorMessage = TIMEOUT_ERROR_MESSAGE;
		} catch (SocketException e) {
			e.printStackTrace();
			errorMessage = NETWORK_ERROR_MESSAGE;
		} catch (UnknownServiceException e) {
			e.printStackTrace();
			errorMessage = SERVER_ERROR_MESSAGE;
		} catch (IOException e) {
			// Same single retry as postAsync. It runs on the calling thread, so a failing POST can
			// block for two full request timeouts.
			e.printStackTrace();
			// 再试一次
			try {
				result = HttpRequester.postUrlContent(url, context);
			} catch (IOException e1) {
				e1.printStackTrace();
				errorMessage = REQUEST_ERROR_MESSAGE;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = REQUEST_ERROR_MESSAGE;
		}
		
		
		if (callback != null) {
			if (errorMessage == null) {
				callback.call(result);
			} else {
				callback.fail(errorMessage);
			}
		}
	}
	
	//数据请求后通过此接口进行操作
	public static interface ResultCallback {
		/**
		 * Receives the response body. In the paths shown, it can be null.
		 */
		public abstract void call(String content);
		
		/**
		 * Receives one of the message constants, or null when a GET failed without throwing.
		 */
		public abstract void fail(String error);
	}
}
