/*
 * Converts a DrawLineModel to and from JSON of the form
 * {"components":[{"drawLineType":...,"componentStyleName":...,"timePlotPoints":[{"date":...,"value":...}]}]},
 * with dates as epoch milliseconds. Each public method walks the component list and hands each
 * component to a nested converter, which in turn converts each point. Component status is not
 * stored: writing skips components still being created, and reading marks every component IDLE.
 */
package simplex.macaron.chart.drawline.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import simplex.macaron.chart.TimePlotPoint;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;

/**
 * 画线工具模型的 JSON 转化工具
 */
public class DrawLineModelJson {

    /**
     * 构造
     */
    public static DrawLineModel fromJson(JSONObject json) {
        try {
            DrawLineModel drawLineModel = new DrawLineModel();
            ArrayList<DrawLineComponentModel> models = new ArrayList<>();
            drawLineModel.setDrawLineComponentModels(models);

            // Any JSONException here or in a nested parse, such as a missing key or a wrong type,
            // makes the whole result null; an unknown drawLineType throws
            // IllegalArgumentException, which is not caught and escapes.
            JSONArray components = json.getJSONArray("components");
            for (int i = 0; i < components.length(); i++) {
                models.add(DrawLineComponentJson.fromJson(components.getJSONObject(i)));
            }
            return drawLineModel;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 转化
     */
    public static JSONObject toJson(DrawLineModel model) {
        try {
            JSONObject result = new JSONObject();
            JSONArray components = new JSONArray();
            // Iterates the model's list directly; a null list throws NullPointerException, which
            // the JSONException catch does not handle.
            for (DrawLineComponentModel item : model.getDrawLineComponentModels()) {
                // 忽略未创建完成的单件
                if (item.getComponentStatus().isLT(DrawComponentStatus.IDLE)) {
                    continue;
                }
                components.put(DrawLineComponentJson.toJson(item));
            }
            result.put("components", components);
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    private static class DrawLineComponentJson {

        static DrawLineComponentModel fromJson(JSONObject json) throws JSONException {
            DrawLineComponentModel model = new DrawLineComponentModel();
            model.setDrawLineType(DrawLineType.fromKey(json.getString("drawLineType")));
            if (json.has("componentStyleName")) {
                model.setComponentStyleName(json.getString("componentStyleName"));
            }
            // Components that are read back are treated as finished, since status is never
            // written.
            model.setComponentStatus(DrawComponentStatus.IDLE);
            ArrayList<TimePlotPoint> plotPoints = new ArrayList<>();
            model.setTimePlotPoints(plotPoints);

            JSONArray pointsJson = json.getJSONArray("timePlotPoints");
            for (int i = 0; i < pointsJson.length(); i++) {
                plotPoints.add(TimePlotPointJson.fromJson(pointsJson.getJSONObject(i)));
            }
            return model;
        }

        static JSONObject toJson(DrawLineComponentModel model) throws JSONException {
            JSONObject json = new JSONObject();
            json.put("drawLineType", model.getDrawLineType().key);
            // Written only for a non-empty name; on reading, a missing key leaves the style name
            // null.
            if (!TextUtils.isEmpty(model.getComponentStyleName())) {
                json.put("componentStyleName", model.getComponentStyleName());
            }
            JSONArray points = new JSONArray();
            for (TimePlotPoint point : model.getTimePlotPoints()) {
                points.put(TimePlotPointJson.toJson(point));
            }
            json.put("timePlotPoints", points);
            return json;
        }


    }

    private static class TimePlotPointJson {

        static TimePlotPoint fromJson(JSONObject json) throws JSONException {
            // Date alone gives an X point and value alone a Y point; otherwise both keys are read,
            // so a point with neither key fails in getLong with a JSONException.
            if (isXOnly(json)) {
                return TimePlotPoint.createXTimePlotPoint(new Date(json.getLong("date")));
            } else if (isYOnly(json)) {
                return TimePlotPoint.createYTimePlotPoint(json.getDouble("value"));
            } else {
                return new TimePlotPoint(new Date(json.getLong("date")), json.getDouble("value"));
            }
        }

        private static boolean hasDate(JSONObject json) {
            return json.has("date");
        }

        private static boolean hasValue(JSONObject json) {
            return json.has("value");
        }

        private static boolean isXOnly(JSONObject json) {
            return hasDate(json) && !hasValue(json);

        }

        private static boolean isYOnly(JSONObject json) {
            return !hasDate(json) && hasValue(json);
        }

        static JSONObject toJson(TimePlotPoint item) throws JSONException {
            JSONObject result = new JSONObject();
            if (item.isXPlotPoint()) {
                // Epoch milliseconds from Date.getTime, read back through new Date(long).
                result.put("date", item.date.getTime());
            } else if (item.isYPlotPoint()) {
                // 不记录日期
                // do nothing
            } else {
                // 既有日期, 也有数值, 需要记录.
                result.put("date", item.date.getTime());
            }
            // The value is written for Y points and for full points; e.g. a full point at 1000 ms
            // with value 1.5 becomes {"date":1000,"value":1.5}, and a Y point with 1.5 becomes
            // {"value":1.5}.
            if (!item.isXPlotPoint()) {
                result.put("value", item.y);
            }
            return result;
        }

    }


}
