package com.ellaza.android.viewer.transport;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ellaza.android.bean.transport.DataListBean;
import com.ellaza.android.bean.transport.DownloadCommand;
import com.ellaza.android.bean.transport.FileListBean;
import com.ellaza.android.manager.transport.TransportManager;
import com.ellaza.android.util.path.PathProvider;
import com.ellaza.navipreview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Phone side: the data on this phone (each folder under the data root is one item); a tap sends
 * the item to the linked car as a download command.
 */
public class TransportDataListViewer extends TransportBaseViewer {

	private final List<DataListBean> datas = new ArrayList<>();

	@Override
	protected void onInit() {
		first.setVisibility(View.GONE);
		second.setVisibility(View.GONE);
		help.setVisibility(View.GONE);
		status.setText(R.string.transport_choose_data);
		List<String> names = new ArrayList<>();
		String root = PathProvider.getRootPath();
		File[] dirs = new File(root).listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				List<FileListBean> files = new ArrayList<>();
				collect(dir, root, files);
				if (!files.isEmpty()) {
					DataListBean data = new DataListBean();
					data.setName(dir.getName());
					data.setId(dir.getName());
					data.setFileList(files);
					datas.add(data);
					names.add(dir.getName());
				}
			}
		}
		list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				send(datas.get(position));
			}
		});
	}

	private void collect(File file, String root, List<FileListBean> files) {
		File[] children = file.listFiles();
		if (children == null) {
			if (file.isFile()) {
				FileListBean bean = new FileListBean();
				bean.setFilePath(file.getPath().substring(root.length()));
				bean.setSize(file.length());
				files.add(bean);
			}
			return;
		}
		for (File child : children) {
			collect(child, root, files);
		}
	}

	private void send(DataListBean data) {
		String token = TransportManager.InstanceHolder.INSTANCE.getFirstToken();
		if (TextUtils.isEmpty(token)) {
			status.setText(R.string.transport_no_device);
			return;
		}
		TransportManager.InstanceHolder.INSTANCE.addCommand(token, new DownloadCommand(Collections.singletonList(data)));
		status.setText(getContext().getString(R.string.transport_sent, data.getName()));
	}
}
