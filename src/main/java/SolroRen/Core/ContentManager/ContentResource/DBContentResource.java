/*
 * Serves a resource from a database command named in its Meta and returns the output as JSON or
 * XML. BuildSqlParameters reads the command's parameter list through DBHelper and fills each
 * parameter from the request or from a configured default. The same list feeds both the command
 * call and the cache identity. Verify, run during construction, requires command text and a
 * connection string name that resolves.
 */
package SolroRen.Core.ContentManager.ContentResource;

import SolroRen.Core.ContentManager.Model.ContentItemInfo;
import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.ContentManager.Model.ContentResultInfo;
import SolroRen.Core.ContentManager.Model.ContentResultType;
import SolroRen.Core.ContentManager.Model.ResourceInfo;
import SolroRen.Core.ContentManager.Model.ResourceRunningInfo;
import SolroRen.Core.DBHelper.DBHelper;
import SolroRen.Core.DBHelper.Model.CommandTypeInfo;
import SolroRen.Core.DBHelper.Model.SPInfo;
import SolroRen.Core.DBHelper.Model.SPParameterInfo;
import SolroRen.Init.ConfigurationManager.ConfigurationController;
import SolroRen.Init.Extensions.StringExtension;
import SolroRen.Init.ObjectExtend.NameValuePair;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.naming.NamingException;

/**
 * Content resource backed by a database command
 */
public class DBContentResource extends ContentBeanBaseResource<DBContentResourceMetaInfo> {
	public DBContentResource(final ResourceRunningInfo runningInfo) throws Exception {
		super(runningInfo, DBContentResourceMetaInfo.class);
		// Runs after Verify has already checked Meta; with no CommandType in the XML the command
		// is treated as a stored procedure.
		if (Meta.CommandType == null) {
			Meta.CommandType = CommandTypeInfo.StoredProcedure;
		}
	}

	@Override
	public ContentResultInfo RetrieveResource(final ContentItemInfo content,
			final ContentParameterCollectionInfo parameters) throws Exception {
		// The connection string is looked up by name on every call, and try-with-resources closes
		// the helper whether execution returns or throws.
		try (DBHelper helper = new DBHelper(ConfigurationController.AppSettings(Meta.ConnectionStringName))) {
			final ArrayList<NameValuePair> list = BuildSqlParameters(parameters);
			for (NameValuePair item : list) {
				helper.addParameter(item.id, item.value);
			}
			ContentResultInfo result = new ContentResultInfo();
			result.Meta = Meta.CommandText;
			result.Success = true;
			result.ErrorCode = 500;
			result.ResultType = getResponseType(parameters);

			final String command = Meta.CommandText;
			// Only Json is executed as JSON; Xml, Text, Binary and Html all go through
			// executeToXml.
			if (result.ResultType == ContentResultType.Json) {
				result.Result = helper.executeToJson(command, Meta.CommandType);
			} else {
				result.Result = helper.executeToXml(command, Meta.CommandType);
			}
			// ErrorCode moves from 500 to 200 only after the command returns without throwing.
			result.ErrorCode = 200;
			return result;
		}
	}

	@Override
	public String BuildResourceIdentity(final ContentItemInfo content, final ContentParameterCollectionInfo parameters)
			throws Exception {
		final StringBuilder argsSb = new StringBuilder();
		// Joins the name, the raw Meta string, the result type and the name:value pairs, with no
		// separator between pairs; for example, Orders, <Meta/>, Json, $id=5 and $top=10 give
		// $DBWebContentResource$Orders=><Meta/>$ContentResultType$Json$SqlParameters$$id:5$top:10.
		argsSb.append("$DBWebContentResource$");
		argsSb.append(CurrentResource.Name);
		argsSb.append("=>");
		argsSb.append(CurrentResource.Meta);
		argsSb.append("$ContentResultType$");
		argsSb.append(getResponseType(parameters));

		argsSb.append("$SqlParameters$");
		// This reads the parameter metadata again and can throw for a missing required parameter,
		// which GerResource then reports as a failed result.
		final ArrayList<NameValuePair> list = BuildSqlParameters(parameters);
		for (NameValuePair item : list) {
			argsSb.append(String.format("%s:%s", item.id, item.value));
		}
		return argsSb.toString();
	}

	@Override
	public void Verify(final ResourceInfo currentResource) {
		// Called from the base constructor, so a bad configuration fails construction; the
		// connection string name must be set and must resolve to a non-empty app setting.
		if (StringExtension.IsNullOrEmpty(Meta.CommandText)) {
			throw new IllegalArgumentException("Invalid CommandText");
		}
		if (StringExtension.IsNullOrEmpty(Meta.ConnectionStringName)
				|| StringExtension.IsNullOrEmpty(ConfigurationController.AppSettings(Meta.ConnectionStringName))) {
			throw new IllegalArgumentException("Invalid ConnectionStringName");
		}
	}

	/*
	 * Get SqlParameters from Parameters and CommandText
	 */
	private ArrayList<NameValuePair> BuildSqlParameters(final ContentParameterCollectionInfo parameters)
			throws IOException, SQLException, ClassNotFoundException, NamingException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {
		final ArrayList<NameValuePair> list = new ArrayList<>();
		final SPInfo spMeta = DBHelper.findSPMetaInfo(ConfigurationController.AppSettings(Meta.ConnectionStringName),
				Meta.CommandText, Meta.CommandType);
		// A null or empty parameter list from DBHelper yields an empty list; otherwise pairs
		// follow the metadata's order.
		if (spMeta != null && spMeta.parameterList != null && spMeta.parameterList.size() > 0) {
			for (SPParameterInfo spParameter : spMeta.parameterList) {
				String spParamName = spParameter.parameterName;
				// The request key is the name without its leading $, while the pair keeps the
				// original name, so $userId is filled from a request value userId and added as
				// $userId.
				if (spParamName.startsWith("$")) {
					spParamName = StringExtension.TrimStart(spParamName, "$");
				}
				if (parameters.containsKey(spParamName)) {
					final Object passedValue = parameters.get(spParamName);
					// A key that is present with a null value is skipped, and its configured
					// default is not used.
					if (passedValue != null) {
						list.add(new NameValuePair(spParameter.parameterName, passedValue));
					}
				} else {
					if (Meta.Parameters != null) {
						for (DBContentResourceParameterInfo param : Meta.Parameters) {
							// Names match case-insensitively, and the loop does not stop at the
							// first match, so each matching definition is applied; a parameter
							// found in neither place is left out.
							if (param.Name.equalsIgnoreCase(spParamName)) {
								if (param.DefaultValue != null) {
									list.add(new NameValuePair(spParameter.parameterName, param.DefaultValue));
								} else if (param.Required) {
									// Reached only when the request lacks the parameter and the
									// matching definition has no DefaultValue.
									throw new IllegalArgumentException(param.Name + " is required");
								}
							}
						}
					}
				}
			}
		}
		return list;
	}
}
