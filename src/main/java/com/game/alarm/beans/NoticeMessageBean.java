/*
 * Holds a message-list response: an int status, a String info and a MyMessageData page with count,
 * page, total_pages and a list of MyMessageInfo entries. Numeric values are stored as text and
 * parsed by their getters, which read null or "" as 0.
 */
package com.game.alarm.beans;

import java.util.List;

public class NoticeMessageBean {

	private int status;
	private String info;
	private MyMessageData data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public MyMessageData getData() {
		return data;
	}

	public void setData(MyMessageData data) {
		this.data = data;
	}

	/**
	 * An inner, non-static class, so creating one directly needs an enclosing NoticeMessageBean,
	 * and a MyMessageInfo in turn needs a MyMessageData.
	 */
	public class MyMessageData {

		private String count;
		private String page;
		private String total_pages;
		private List<MyMessageInfo> data;

		/**
		 * Example: "12" gives 12, while null or "" gives 0; any other text that Integer.parseInt
		 * rejects, such as " 12", "abc" or a value beyond the int range, throws
		 * NumberFormatException, which nothing here catches.
		 */
		public int getCount() {
			return (count != null) && (!"".equals(count)) ? Integer
					.parseInt(count) : 0;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public int getPage() {
			return (page != null) && (!"".equals(page)) ? Integer
					.parseInt(page) : 0;
		}

		public void setPage(String page) {
			this.page = page;
		}

		public int getTotal_pages() {
			return (total_pages != null) && (!"".equals(total_pages)) ? Integer
					.parseInt(total_pages) : 0;
		}

		public void setTotal_pages(String total_pages) {
			this.total_pages = total_pages;
		}

		public List<MyMessageInfo> getData() {
			return data;
		}

		public void setData(List<MyMessageInfo> data) {
			this.data = data;
		}

		public class MyMessageInfo {

			private String id;
			private String title;
			private String content;
			private String url;
			private String img;
			private String notes_time;
			private String readed;
			private String type;

			@Override
			public String toString() {
				return "MyMessageInfo{" +
						"id='" + id + '\'' +
						", title='" + title + '\'' +
						", content='" + content + '\'' +
						", url='" + url + '\'' +
						", img='" + img + '\'' +
						", notes_time='" + notes_time + '\'' +
						", readed='" + readed + '\'' +
						", type='" + type + '\'' +
						'}';
			}

			/**
			 * Same rule as getCount: null or "" reads as 0, and any other text that is not an int
			 * throws.
			 */
			public int getType() {
				return (type != null) && (!"".equals(type)) ? Integer
						.parseInt(type) : 0;
			}

			public void setType(String type) {
				this.type = type;
			}

			/**
			 * Parsed the same way as getType, so an empty value reads as 0.
			 */
			public int getReaded() {
				return (readed != null) && (!"".equals(readed)) ? Integer
						.parseInt(readed) : 0;
			}

			public void setReaded(String readed) {
				this.readed = readed;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getImg() {
				return img;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public String getNotes_time() {
				return notes_time;
			}

			public void setNotes_time(String notes_time) {
				this.notes_time = notes_time;
			}
		}
	}
}
