package standin.gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the gateway stand-in: companies and their jobs (posts), with the number of practice
 * interviews each user has started per job. A company starts with "1"; a test may add others or
 * change a company's fields (its logo address, for one).
 */
public class CompanyArea {

    private final GatewayServer gateway;
    /** Each company's fields, its post list among them, by id. */
    private final Map<String, JSONObject> companies = new ConcurrentHashMap<>();
    /** Practices by user|company|post. */
    private final Map<String, Integer> practices = new ConcurrentHashMap<>();

    CompanyArea(GatewayServer gateway) {
        this.gateway = gateway;
        JSONObject company = addCompany("1", "星辰科技", "1", "500", "校园招聘",
                "一家做语音和图像产品的公司，欢迎应届生加入。");
        company.put("logoUrl", "https://interview.example/logo/1.png");
        addPost("1", "101", "产品经理", "4");
        addPost("1", "102", "软件工程师", "4");
        gateway.route("2000", "/transfer/company/getPostInfo", this::postInfo);
        gateway.route("2000", "/transfer/company/countPracticNum", this::countPractice);
    }

    /** Adds or replaces a company, without posts; its fields may be changed on what it returns. */
    public JSONObject addCompany(String id, String name, String listing, String scale, String recruitTag, String about) {
        JSONObject company = new JSONObject();
        company.put("id", id);
        company.put("name", name);
        company.put("companyListing", listing);
        company.put("scale", scale);
        company.put("recruitTag", recruitTag);
        company.put("abstractInfo", about);
        company.put("logoUrl", "");
        company.put("postList", new JSONArray());
        companies.put(id, company);
        return company;
    }

    public void addPost(String companyId, String postId, String postName, String questionNum) {
        JSONObject post = new JSONObject();
        post.put("postId", postId);
        post.put("postName", postName);
        post.put("questionNum", questionNum);
        companies.get(companyId).getJSONArray("postList").add(post);
    }

    /** The company's fields and posts, each post with the practices of the user who asks. */
    private Object postInfo(GatewayServer.Call call) {
        JSONObject company = companies.get(String.valueOf(call.param().getString("company_id")));
        if (company == null) {
            return GatewayServer.fail("1006", "没有该公司");
        }
        JSONObject exData = (JSONObject) company.clone();
        JSONArray posts = new JSONArray();
        for (Object item : company.getJSONArray("postList")) {
            JSONObject post = (JSONObject) ((JSONObject) item).clone();
            post.put("practiceNum", String.valueOf(practices.getOrDefault(
                    call.userId + "|" + company.getString("id") + "|" + post.getString("postId"), 0)));
            posts.add(post);
        }
        exData.put("postList", posts);
        return GatewayServer.ok(exData);
    }

    /** Counts one practice of a signed-in user at a company's post. */
    private Object countPractice(GatewayServer.Call call) {
        JSONObject param = call.param();
        String companyId = String.valueOf(param.getString("company_id"));
        String postId = String.valueOf(param.getString("post_id"));
        if (gateway.login.nameOf(call.userId) == null) {
            return GatewayServer.fail("1002", "未登录");
        }
        JSONObject company = companies.get(companyId);
        boolean known = false;
        for (Object post : company == null ? new JSONArray() : company.getJSONArray("postList")) {
            known |= postId.equals(((JSONObject) post).getString("postId"));
        }
        if (!known) {
            return GatewayServer.fail("1007", "没有该岗位");
        }
        practices.merge(call.userId + "|" + companyId + "|" + postId, 1, Integer::sum);
        return GatewayServer.ok(null);
    }
}
