/*
 * Records a norm violation of error severity, filling all four inherited Information fields from
 * the constructor arguments.
 */
package ui.normchecker;

public class Error extends Information
{
	public Error(TypeError type, String provenance, String message, Object objPro)
	{
		this.setType(type);
		this.setProvenance(provenance);
		this.setMessage(message);
		this.setObj_pro(objPro);
	}
}
