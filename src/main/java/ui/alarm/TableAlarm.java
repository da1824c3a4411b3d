package ui.alarm;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DropMode;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import model.Spread;
import model.Tone;

import ui.MainWindow;
import ui.alarm.components.DeleteEventButtonEditor;
import ui.alarm.components.DeleteEventButtonRenderer;
import ui.alarm.components.MyCellEditor;
import ui.alarm.components.SpacingCellRenderer;
import ui.alarm.components.TableRowTransferHandler;
import ui.alarm.components.ToneDurationCellRenderer;
import ui.alarm.components.VolumeCellRenderer;

/**
 * 单个 Alarm 的表格, 支持拖拽和热键
 * 
 */
public class TableAlarm extends JTable {
	private static final long serialVersionUID = -1728794127042250129L;

	/**
	 * 알람 테이블 생성자
	 * 
	 * @param mainWindow 버튼 상태와 복사/붙여넣기/삭제 동작을 처리하는 메인 창
	 * @param model      표시할 알람 테이블 모델
	 */
	public TableAlarm(MainWindow mainWindow, AlarmTableModel model) {
		super(model);

		this.setRowHeight(40);
		// 최대 ID 열의 폭은 30 픽셀
		this.getColumnModel().getColumn(0).setMaxWidth(30);
		this.getColumnModel().getColumn(AlarmTableModel.COL_DELETE).setMaxWidth(80);

		// 시간 및 무음 열의 렌더러와 편집기
		this.getColumnModel().getColumn(AlarmTableModel.COL_TIME).setCellRenderer(new ToneDurationCellRenderer());
		this.getColumnModel().getColumn(AlarmTableModel.COL_TIME).setCellEditor(new MyCellEditor());
		this.getColumnModel().getColumn(AlarmTableModel.COL_SILENCE).setCellRenderer(new SpacingCellRenderer());
		this.getColumnModel().getColumn(AlarmTableModel.COL_SILENCE).setCellEditor(new MyCellEditor());

		// 음량 열의 렌더러와 편집기
		this.getColumnModel().getColumn(AlarmTableModel.COL_VOLUME).setCellRenderer(new VolumeCellRenderer());
		this.getColumnModel().getColumn(AlarmTableModel.COL_VOLUME).setCellEditor(new MyCellEditor());

		// Spread 列的编辑器
		JComboBox<Spread> comboSpread = new JComboBox<>(Spread.values());
		((JLabel) comboSpread.getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
		this.getColumnModel().getColumn(AlarmTableModel.COL_SPREAD).setCellEditor(new DefaultCellEditor(comboSpread));
		this.getColumnModel().getColumn(AlarmTableModel.COL_SPREAD).setCellRenderer(new DefaultTableCellRenderer());
		((JLabel) this.getColumnModel().getColumn(AlarmTableModel.COL_SPREAD).getCellRenderer())
				.setHorizontalAlignment(SwingConstants.CENTER);

		// Tone 열 편집기 (직접 입력 가능)
		JComboBox<Tone> comboTones = new JComboBox<>(Tone.getAll());
		comboTones.setEditable(true);
		this.getColumnModel().getColumn(AlarmTableModel.COL_TONE).setCellEditor(new DefaultCellEditor(comboTones));
		this.getColumnModel().getColumn(AlarmTableModel.COL_TONE).setCellRenderer(new DefaultTableCellRenderer());
		((JLabel) this.getColumnModel().getColumn(AlarmTableModel.COL_TONE).getCellRenderer())
				.setHorizontalAlignment(SwingConstants.CENTER);
		((JLabel) comboTones.getRenderer()).setHorizontalAlignment(SwingConstants.CENTER); // render에서도 중심 제한

		// Delete 列的美化
		this.getColumnModel().getColumn(AlarmTableModel.COL_DELETE).setCellRenderer(new DeleteEventButtonRenderer());
		this.getColumnModel().getColumn(AlarmTableModel.COL_DELETE)
				.setCellEditor(new DeleteEventButtonEditor(new JCheckBox()));

		// マウスクリック
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				if (me.getClickCount() == 1) {// 当点击一次的时候
					JTable targetTable = (JTable) me.getSource();
					int row = targetTable.getSelectedRow();
					mainWindow.setUpDownButtonsEnabled(row);
				}
			}

		});

		// キーアクション登録
		this.getActionMap().put("ctrlC", new AbstractAction() {

			private static final long serialVersionUID = -1488324464516780967L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				mainWindow.copyEvent();
			}
		});
		this.getActionMap().put("ctrlV", new AbstractAction() {
			private static final long serialVersionUID = 8371617281823119662L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				mainWindow.pasteEvent();
			}
		});
		this.getActionMap().put("suppr", new AbstractAction() {
			private static final long serialVersionUID = 6010242162411285817L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				mainWindow.deleteSelectedEvent();
			}
		});
		InputMap imap = this.getInputMap();
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK), "ctrlC");
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK), "ctrlV");
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "suppr");

		// 활성화 끌기
		this.setDragEnabled(true);
		this.setDropMode(DropMode.INSERT_ROWS);
		this.setTransferHandler(new TableRowTransferHandler(this));
	}

}
