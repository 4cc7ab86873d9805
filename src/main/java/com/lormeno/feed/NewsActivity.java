/*
 * Shows a fullscreen, vertically scrolling list of RSS items fetched over HTTP, or a no-network
 * view when there is nothing to show. onCreate starts FeedLoadTask only when a connection is
 * reported. The task's doInBackground calls fetchNews off the main thread. fetchNews requests the
 * primary feed and turns to backupFeedUrl when the response is not 200, parses to no items, or
 * throws. onPostExecute then hands the list to showNews on the main thread, which hides the
 * loading layout and installs a new NewsAdapter, passing adHeader only when it is non-null.
 */
package com.lormeno.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.lormeno.SSdkManager;
import com.lormeno.util.AppUtils;
import com.lormeno.util.HttpClientHolder;
import com.lormeno.util.Logger;
import com.lormeno.xdstarlibrary.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NewsActivity extends FragmentActivity {
	private NewsAdapter adapter;
	private View loadLayout,noNetworkView, closeButton;
	private RecyclerView recyclerView;
	private boolean loading = false, refreshing = false;
	private Object cachedState = null;
	private Object adHeader;

	/**
	 * Address used by each fallback request in fetchNews; it is resolved once, when the activity
	 * object is built.
	 */
	private String backupFeedUrl = HttpClientHolder.resolve("https://news.google.com/news/rss/headlines/section/topic/HEALTH?ned=us&hl=en&gl=US");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_news_layout);

		noNetworkView = findViewById(R.id.nonetwork);
		closeButton = findViewById(R.id.ad_close_icon);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loadLayout = findViewById(R.id.load_layout);

		recyclerView = (RecyclerView) findViewById(R.id.LogsList);

		// The layout manager gets the context held by SSdkManager rather than this activity; not
		// reversed, so the first item sits at the top.
		LinearLayoutManager layoutManager = new LinearLayoutManager(SSdkManager.getInstance().getContext(),
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		// With no connection no request is made and only noNetworkView is shown.
		if(AppUtils.isNetworkConnected(this)){
			try {
				// The task runs on a new cached pool instead of AsyncTask's default serial
				// executor, with the feed address as param[0]. onPostExecute is delivered to the
				// main thread, which is still inside onCreate, so showNews hiding loadLayout
				// always comes after this block shows it.
				new FeedLoadTask().executeOnExecutor(Executors.newCachedThreadPool(), HttpClientHolder.resolve("https://news.google.com/news/rss/?gl=US&ned=us&hl=en"));
				loadLayout.setVisibility(View.VISIBLE);
				onLoadStarted();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached even when starting the task threw, so the no-network view is hidden in that
			// case too.
			noNetworkView.setVisibility(View.GONE);
		}else{
			noNetworkView.setVisibility(View.VISIBLE);
		}

	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		finish();
	}

	private synchronized void onLoadStarted() {

	}


	/**
	 * Background load whose single String parameter is the feed URL and whose result goes to
	 * showNews, which treats null like an empty list.
	 */
	private class FeedLoadTask extends AsyncTask<String, Void, List<RssItem>> {

		@Override
		protected List<RssItem> doInBackground(String... param) {
			return fetchNews(param);
		}


		@Override
		protected void onPostExecute(List<RssItem> result) {
			showNews(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Tries param[0] first, then backupFeedUrl. result starts as an empty list and is replaced
		 * only by a parser's items, so when no response is 200 the caller gets that empty list.
		 */
		protected List<RssItem> fetchNews(String... param){
			List<RssItem> result = new ArrayList<>();
			InputStream inputStream = null;
			try{
				Logger.log("feedlog", "get url....." + param[0]);
				RSS2SAXParser handler = new RSS2SAXParser();
				Response response ;
				OkHttpClient client = SSdkManager.getInstance().getHttpClient();

				Request request = new Request.Builder()
						.tag(param[0]).url(param[0]).build();
				Call call = client.newCall(request);
				// execute blocks until the response arrives, which is why this runs on the task's
				// worker thread.
				response = call.execute();

				Logger.log("feedlog", "Response responseCode "+ response.code());

				// Only code 200 counts; any other, for example 204 or 304, goes to the backup
				// branch below.
				if(response.code() == 200) {
					inputStream = response.body().byteStream();
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser saxParser = factory.newSAXParser();
					long time = System.currentTimeMillis();
					saxParser.parse(inputStream, handler);
					inputStream.close();
					Log.i("feedlog", "parse time=" + (System.currentTimeMillis() - time));
					result = handler.getItems();
					// A 200 whose parse yields null or no items also triggers the backup, parsed
					// with a new handler; if the backup is not 200, result keeps the first parse's
					// value.
					if(result == null || result.size() == 0){
						request = new Request.Builder()
								.tag(backupFeedUrl).url(backupFeedUrl).build();
						call = client.newCall(request);
						response = call.execute();
						Logger.log("feedlog", "Response responseCode "+ response.code());
						if(response.code() == 200) {
							handler = new RSS2SAXParser();
							inputStream = response.body().byteStream();
							factory = SAXParserFactory.newInstance();
							saxParser = factory.newSAXParser();
							time = System.currentTimeMillis();
							saxParser.parse(inputStream, handler);
							inputStream.close();
							Log.i("feedlog", "parse time=" + (System.currentTimeMillis() - time));
							result = handler.getItems();
							Logger.log("feedlog", "get result....." + result.size());
						}
					}
					Logger.log("feedlog", "get result....." + result.size());
				}else{
					// The unused response is closed before the backup call; the 200 paths close
					// the body stream instead.
					response.close();
					request = new Request.Builder()
							.tag(backupFeedUrl).url(backupFeedUrl).build();
					call = client.newCall(request);
					response = call.execute();
					Logger.log("feedlog", "Response responseCode "+ response.code());
					if(response.code() == 200) {
						handler = new RSS2SAXParser();
						inputStream = response.body().byteStream();
						SAXParserFactory factory = SAXParserFactory.newInstance();
						SAXParser saxParser = factory.newSAXParser();
						long time = System.currentTimeMillis();
						saxParser.parse(inputStream, handler);
						inputStream.close();
						Log.i("feedlog", "parse time=" + (System.currentTimeMillis() - time));
						result = handler.getItems();
						Logger.log("feedlog", "get result....." + result.size());
					}
				}
			}catch (Exception e){
				// Any exception from a request or parse in the block above lands here, and the
				// backup feed is requested once more; failures of that retry are swallowed and
				// result keeps its last value.
				Logger.log("feedlog", "Response responseCode "+ e.getMessage());
				// The stream whose parse threw is closed before the backup's takes its place.
				if(inputStream != null){
					try{
						inputStream.close();
					}catch(Exception ex){};
				}
				try {
					Logger.log("feedlog", "try backup rss ");
					OkHttpClient client = SSdkManager.getInstance().getHttpClient();

					Request request = new Request.Builder()
							.tag(backupFeedUrl).url(backupFeedUrl).build();
					Call call = client.newCall(request);

					Response response = call.execute();
					Logger.log("feedlog", "Response responseCode "+ response.code());
					if(response.code() == 200) {
						RSS2SAXParser handler = new RSS2SAXParser();
						inputStream = response.body().byteStream();
						SAXParserFactory factory = SAXParserFactory.newInstance();
						SAXParser saxParser = factory.newSAXParser();
						long time = System.currentTimeMillis();
						saxParser.parse(inputStream, handler);
						inputStream.close();
						Log.i("feedlog", "parse time=" + (System.currentTimeMillis() - time));
						result = handler.getItems();
						Logger.log("feedlog", "get result....." + result.size());
					}
				} catch(Exception ex){};

				if(inputStream != null){
					try{
						inputStream.close();
					}catch(Exception ex){};
				}

			}
			return result;
		}

		/**
		 * Runs on the main thread. A non-empty list replaces the adapter. An empty or null list
		 * shows noNetworkView, even when the device is online and the feed merely parsed to
		 * nothing.
		 */
		protected void showNews(List<RssItem> result){
			Logger.log("feedlog", "news onPostExecute.....");
			loadLayout.setVisibility(View.GONE);
			if(result != null && result.size() > 0){

				adapter = new NewsAdapter(result, SSdkManager.getInstance().getContext());
				// The header is set before setAdapter, so the adapter's first getItemCount already
				// includes the extra row.
				if(adHeader != null){
					adapter.setAdHeader(adHeader);
				}
				recyclerView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				noNetworkView.setVisibility(View.VISIBLE);
			}
		}

	}
}
