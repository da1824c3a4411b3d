/*
 * Records a norm point of warning severity; the table shows its class name in the type column.
 */
package ui.normchecker;

public class Warning extends Information
{
	public Warning(TypeError type, String provenance, String message, Object objPro)
	{
		this.setType(type);
		this.setProvenance(provenance);
		this.setMessage(message);
		this.setObj_pro(objPro);
	}
}
